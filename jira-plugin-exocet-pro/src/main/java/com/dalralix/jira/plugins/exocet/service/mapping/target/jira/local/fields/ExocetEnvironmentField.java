/*
 * Carries an issue's environment text as an AdvancedTextValue, tagged wiki or raw by isWiki on the
 * source issue. Unlike the description field, the writes use getSingleValue instead of joining all
 * values. Only the content string reaches the target, so the tag is dropped. If no single value is
 * defined, the field-values map and input parameters stay untouched, whereas updateIssue clears
 * the environment.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetEnvironmentField extends AbstractAdvancedTextField implements ExocetSourceField<AdvancedTextValue>, ExocetTargetField<AdvancedTextValue> {

    public ExocetEnvironmentField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Collection<AdvancedTextValue> getValues(Issue sourceIssue) {
        String environment = sourceIssue.getEnvironment();
        // The text itself is passed on as read, null included; only the wrapper kind changes.
        if(isWiki(sourceIssue)){
            return singleton(AdvancedTextValue.wiki(environment));
        }else{
            return singleton(AdvancedTextValue.raw(environment));
        }
	}
	
	@Override
	public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<AdvancedTextValue> values, Issue targetIssue) {
		Option<AdvancedTextValue> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	// Puts the bare content string, not the AdvancedTextValue, under this field's id.
        	fieldValueHolder.put(getId(), singleValue.get().getContent());
        }
	}
	
	@Override
	public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<AdvancedTextValue> values, Issue targetIssue) {
		Option<AdvancedTextValue> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	issueInputParameters.setEnvironment(singleValue.get().getContent());
        }
	}
	
	@Override
	public void updateIssue(MutableIssue targetIssue, Collection<AdvancedTextValue> values) {
		Option<AdvancedTextValue> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
        	targetIssue.setEnvironment(singleValue.get().getContent());
        } else {
        	// An absent value wipes the environment rather than keeping the old one.
        	targetIssue.setEnvironment(null);
        }
	}
    
}
