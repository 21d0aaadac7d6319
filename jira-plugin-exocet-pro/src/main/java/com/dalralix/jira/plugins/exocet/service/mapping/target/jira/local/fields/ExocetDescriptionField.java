/*
 * Carries an issue's description as an AdvancedTextValue, tagged wiki or raw by isWiki on the
 * source issue, and writes it back as plain text. Each write route first reduces all values to
 * their non-null contents and joins them with concatenedValues, so the wiki/raw tag is dropped on
 * the way out. An empty or null joined result leaves the field-values map and the input parameters
 * untouched, while updateIssue clears the description instead.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

import org.springframework.util.StringUtils;

public class ExocetDescriptionField extends AbstractAdvancedTextField implements ExocetSourceField<AdvancedTextValue>, ExocetTargetField<AdvancedTextValue> {

    public ExocetDescriptionField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Collection<AdvancedTextValue> getValues(Issue sourceIssue) {
		String description = sourceIssue.getDescription();
        // Only the wrapper kind depends on the renderer; the description text is passed on
        // unchanged, null included.
        if(isWiki(sourceIssue)){
            return singleton(AdvancedTextValue.wiki(description));
        }else{
            return singleton(AdvancedTextValue.raw(description));
        }
	}
	
	@Override
	public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<AdvancedTextValue> values, Issue targetIssue) {
		String singleValue = concatenedValues(getStringValues(values));
		if (!StringUtils.isEmpty(singleValue)) {
			fieldValueHolder.put(getId(), singleValue);
		}
	}
	
	@Override
	public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<AdvancedTextValue> values, Issue targetIssue) {
		String singleValue = concatenedValues(getStringValues(values));
		if (!StringUtils.isEmpty(singleValue)) {
			issueInputParameters.setDescription(singleValue);
		}
	}
	
	@Override
	public void updateIssue(MutableIssue targetIssue, Collection<AdvancedTextValue> values) {
		String singleValue = concatenedValues(getStringValues(values));
		if (!StringUtils.isEmpty(singleValue)) {
			targetIssue.setDescription(singleValue);
		} else {
			// Empty or null joined text clears the description rather than keeping the old one.
			targetIssue.setDescription(null);
		}
	}

	/**
	 * Returns null for null input; otherwise it returns a list that skips null values and values
	 * with null content. For example, wiki("a"), null and raw(null) give just ["a"].
	 */
	private Collection<String> getStringValues(Collection<AdvancedTextValue> values) {
		if(values==null){
			return null;
		}
		Collection<String> allValues = Lists.newArrayList();
		for (AdvancedTextValue value : values) {
            if(value!=null && value.getContent()!=null){
                allValues.add(value.getContent());
            }
        }
		return allValues;
	}
    
}
