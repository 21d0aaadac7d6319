/*
 * Reads a source issue's fix versions and writes them to a target issue, as a whole collection
 * since the field is multi-valued. They go either as ids in a field-values map, as fix-version ids
 * on IssueInputParameters, or directly on a MutableIssue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.project.version.Version;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetFixVersionsField extends AbstractVersionField implements ExocetSourceField<Version>, ExocetTargetField<Version> {

    public ExocetFixVersionsField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return true;
	}

	@Override
	public void populateFieldValueHolder(Map<String, Object> fieldValuesHolder, Collection<Version> values, Issue targetIssue) {
		// Stores what getProjectConstantsIds makes of the versions, not the Version objects, under
		// this field's id.
		fieldValuesHolder.put(getId(), getProjectConstantsIds((Collection) values));
	}
	
	@Override
	public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<Version> values, Issue targetIssue) {
		issueInputParameters.setFixVersionIds(getProjectConstantsIdsAsArray((Collection) values));
	}

	@Override
	public void updateIssue(MutableIssue targetIssue, Collection<Version> values) {
		// Replaces all fix versions of the target with the given collection.
		targetIssue.setFixVersions(values);
	}
	
	@Override
	public Collection<Version> getValues(Issue sourceIssue) {
		return sourceIssue.getFixVersions();
	}

    @Override
    public boolean doesMatchChangeLogFieldName(String changeLogFieldName) {
        // Exact, case-sensitive match on the singular name "Fix Version".
        return "Fix Version".equals(changeLogFieldName);
    }

}
