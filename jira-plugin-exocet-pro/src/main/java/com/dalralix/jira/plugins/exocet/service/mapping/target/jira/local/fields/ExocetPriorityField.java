/*
 * Moves an issue's priority as a single Priority object. getSingleValue picks the value out of the
 * collection. The field-values map and IssueInputParameters receive the priority's id, while
 * updateIssue sets the object itself on the MutableIssue. If no single value is defined, none of
 * the routes writes anything, so the target's priority stays as it was.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.priority.Priority;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetPriorityField extends AbstractExocetField<Priority> implements ExocetSourceField<Priority>, ExocetTargetField<Priority> {


    public ExocetPriorityField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Class<Priority> getMainValueType() {
		return Priority.class;
	}

	@Override
	public Collection<Priority> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getPriorityObject());
	}
	
	@Override
	public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<Priority> values, Issue targetIssue) {
		Option<Priority> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	// The id, not the Priority object, goes under this field's id.
        	fieldValueHolder.put(getId(), singleValue.get().getId());
        }
	}

	
	@Override
	public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<Priority> values, Issue targetIssue) {
		Option<Priority> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	issueInputParameters.setPriorityId(singleValue.get().getId());
        }
	}
	
	@Override
	public void updateIssue(MutableIssue targetIssue, Collection<Priority> values) {
		Option<Priority> singleValue = getSingleValue(values);
        // Unlike the due-date field there is no else branch, so a missing value never clears an
        // existing priority.
        if (singleValue.isDefined()) {
        	targetIssue.setPriorityObject(singleValue.get());
        }
	}
    
}
