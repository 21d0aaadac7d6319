/*
 * Adapter for multi-line text fields that reads the value as an AdvancedTextValue marked as wiki
 * or raw markup and writes plain content strings to the target. getRawValue builds the marked
 * value. The two adapt methods strip the marking and, when there are several values, merge them
 * into one string.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;

import java.util.Collection;

import org.springframework.util.StringUtils;

public class ExocetMultiLineRenderableTextCustomField extends ExocetTargetCustomField<AdvancedTextValue> {

    public ExocetMultiLineRenderableTextCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, AdvancedTextValue.class);
    }

    @Override
    protected Object getRawValue(Issue sourceIssue) {
        CustomField field = getCustomField();
        if (field == null) {
            return null;
        }

        // For a collection only the first element is read; an empty collection counts as no value.
        Object value = sourceIssue.getCustomFieldValue(field);
        if (value == null) {
            return null;
        } else if (value instanceof Collection<?>) {
            Collection<?> values = (Collection<?>) value;
            if (values.size() == 0) {
                return null;
            } else {
                value = values.iterator().next();
            }
        }

        // Any object becomes text here, so a Double 2.5 would become "2.5".
        String rawStringValue = String.valueOf(value);
        if (exocetFieldUtilities.isWikiField(sourceIssue, getId())) {
            return AdvancedTextValue.wiki(rawStringValue);
        } else {
            return AdvancedTextValue.raw(rawStringValue);
        }
    }

    /**
     * Returns the bare content string, so the target receives text rather than the wrapper.
     */
    @Override
    protected Object adaptSourceValueToLocalContext(AdvancedTextValue value, Issue targetIssue) {
        //use string value and not the adapted one
        if (value == null)
            return null;
        else
            return value.getContent();
    }

    @Override
    protected Collection<Object> adaptSourceValuesToLocalContext(Collection<AdvancedTextValue> values, Issue targetIssue) {
        if (values == null) {
            return null;
        } else {
            Collection<Object> result = Lists.newArrayList();
            // Several values collapse into one element: contents "a" and "b" become the single
            // string "a\nb". With one value or none, the parent class decides the result.
            if (values.size() > 1) {
                Collection<Object> contents = Lists.newArrayList();
                for (AdvancedTextValue value : values) {
                    contents.add(value.getContent());
                }

                //join these lines with linebreak "\n"
                result.add(StringUtils.collectionToDelimitedString(contents, "\n", "", ""));
            } else
                result = (Collection<Object>) super.adaptSourceValuesToLocalContext(values, targetIssue);

            return result;
        }
    }


}
