/*
 * Carries an issue summary between issues as SingleLineText values. The summary is read from the
 * source issue into one SingleLineText. When writing, the texts are unwrapped to strings, joined
 * by the inherited concatenedValues helper and cut to SummaryField.MAX_LEN. The result is then
 * written to a field-value map, to IssueInputParameters or directly to a MutableIssue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.SummaryField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

import org.springframework.util.StringUtils;

public class ExocetSummaryField extends AbstractExocetField<SingleLineText> implements ExocetSourceField<SingleLineText>,
        ExocetTargetField<SingleLineText> {
    public ExocetSummaryField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public Class<SingleLineText> getMainValueType() {
        return SingleLineText.class;
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Collection<SingleLineText> getValues(Issue sourceIssue) {
        return singleton(new SingleLineText(sourceIssue.getSummary()));
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<SingleLineText> values, Issue targetIssue) {
        // Spring's StringUtils.isEmpty treats both null and "" as empty. An empty result skips the
        // write, so none of the three paths ever blanks the summary.
        String singleValue = concatenedValues(getStringValues(values));
        if (!StringUtils.isEmpty(singleValue)) {
            fieldValueHolder.put(getId(), limitToMax(singleValue));
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<SingleLineText> values, Issue targetIssue) {
        String singleValue = concatenedValues(getStringValues(values));
        if (!StringUtils.isEmpty(singleValue)) {
            issueInputParameters.setSummary(limitToMax(singleValue));
        }
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<SingleLineText> values) {
        String singleValue = concatenedValues(getStringValues(values));
        if (!StringUtils.isEmpty(singleValue)) {
            targetIssue.setSummary(limitToMax(singleValue));
        }
    }

    /**
     * A string longer than SummaryField.MAX_LEN keeps only its first MAX_LEN characters. A shorter
     * string or null is returned unchanged.
     */
    private String limitToMax(String value) {
        if (value != null && value.length() > SummaryField.MAX_LEN.intValue()) {
            return value.substring(0, SummaryField.MAX_LEN.intValue());
        }
        return value;
    }

    /**
     * A null collection is passed through as null, and null SingleLineText elements are skipped. A
     * non-null wrapper whose inner value is null still adds a null string to the list.
     */
    private Collection<String> getStringValues(Collection<SingleLineText> values) {
        if (values == null) {
            return null;
        }
        Collection<String> allValues = Lists.newArrayList();
        for (SingleLineText value : values) {
            if (value != null) {
                allValues.add(value.getValue());
            }
        }
        return allValues;
    }
}
