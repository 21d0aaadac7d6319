/*
 * Moves an issue's reporter as a single ApplicationUser, extending ExocetUserField. The
 * field-values map and IssueInputParameters receive the user's name from getName, while
 * updateIssue sets the ApplicationUser object itself. When getSingleValue yields nothing, all
 * three routes leave the target unchanged.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetReporterField extends ExocetUserField implements ExocetSourceField<ApplicationUser>, ExocetTargetField<ApplicationUser> {

    public ExocetReporterField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Collection<ApplicationUser> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getReporterUser());
	}
	
	@Override
	public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<ApplicationUser> values, Issue targetIssue) {
		Option<ApplicationUser> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	// The user's name, not the user object, is stored under this field's id.
        	fieldValueHolder.put(getId(), singleValue.get().getName());
        }
	}
	
	@Override
	public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<ApplicationUser> values, Issue targetIssue) {
		Option<ApplicationUser> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            // setReporterId is given the name from getName, the same string the field-values map
            // receives.
            issueInputParameters.setReporterId(singleValue.get().getName());
        }
	}
	
	@Override
	public void updateIssue(MutableIssue targetIssue, Collection<ApplicationUser> values) {
		Option<ApplicationUser> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	// With no else branch, an absent value keeps the target's current reporter.
        	targetIssue.setReporter(singleValue.get());
        }
	}
}
