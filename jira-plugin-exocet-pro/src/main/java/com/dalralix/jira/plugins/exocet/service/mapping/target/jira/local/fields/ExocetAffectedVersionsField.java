/*
 * Maps the affected versions field of an issue. It reads the versions from a source issue and
 * writes them in three forms. A values holder gets a list of version ids. Input parameters get an
 * array of ids. An issue gets the Version objects directly.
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

public class ExocetAffectedVersionsField extends AbstractVersionField implements ExocetSourceField<Version>, ExocetTargetField<Version> {

    public ExocetAffectedVersionsField(final Field field, final ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    /**
     * Because this returns true, the id helpers keep every version instead of stopping after the
     * first one.
     */
    @Override
    public boolean isMultiple() {
        return true;
    }

    /**
     * Null versions are dropped from the id list and are not replaced by any default id.
     */
    @Override
    public void populateFieldValueHolder(final Map<String, Object> fieldValuesHolder, final Collection<Version> values,
                                         final Issue targetIssue) {
        fieldValuesHolder.put(getId(), getProjectConstantsIds(values));
    }

    @Override
    public void populateIssueInputParameters(final IssueInputParameters issueInputParameters,
                                             final Collection<Version> values, final Issue targetIssue) {
        // The array holds the same ids as the holder list, in the same order, with nulls removed.
        issueInputParameters.setAffectedVersionIds(getProjectConstantsIdsAsArray(values));

    }

    @Override
    public void updateIssue(final MutableIssue targetIssue, final Collection<Version> values) {
        // The collection is passed on without conversion to ids, so null entries are not filtered
        // here.
        targetIssue.setAffectedVersions(values);
    }

    @Override
    public Collection<Version> getValues(final Issue sourceIssue) {
        return sourceIssue.getAffectedVersions();
    }

    /**
     * Change log entries for this field are matched by the name "Version", not by the field id.
     */
    @Override
    public boolean doesMatchChangeLogFieldName(final String changeLogFieldName) {
        return "Version".equals(changeLogFieldName);
    }

}
