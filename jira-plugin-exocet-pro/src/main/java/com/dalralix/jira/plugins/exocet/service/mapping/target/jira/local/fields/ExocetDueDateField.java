/*
 * Moves an issue's due date as a single Date. getSingleValue picks the value out of the
 * collection. The field-values map and IssueInputParameters receive it as text made by
 * formatDatePicker, while updateIssue sets it on the MutableIssue as a Timestamp. When no single
 * value is defined, the first two routes do nothing, but updateIssue clears the due date.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class ExocetDueDateField extends AbstractDateField implements ExocetSourceField<Date>, ExocetTargetField<Date> {

    public ExocetDueDateField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Collection<Date> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getDueDate());
	}

	@Override
	public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<Date> values, Issue targetIssue) {
		Option<Date> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	// Stored as a formatted string, not a Date, under this field's id.
        	fieldValueHolder.put(getId(), exocetFieldUtilities.formatDatePicker(singleValue.get()));
        }
	}
	
	@Override
	public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<Date> values, Issue targetIssue) {
		Option<Date> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	issueInputParameters.setDueDate(exocetFieldUtilities.formatDatePicker(singleValue.get()));
        }
	}
	
	@Override
	public void updateIssue(MutableIssue targetIssue, Collection<Date> values) {
		Option<Date> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	// getTime carries the millisecond instant across, so the Timestamp marks the same
        	// moment as the Date.
        	targetIssue.setDueDate(new Timestamp(singleValue.get().getTime()));
        } else {
        	targetIssue.setDueDate(null);
        }
	}
    
}
