/*
 * Turns any non-null source into an AdvancedSingleLineTextValue: it renders the source with
 * String.valueOf, replaces line breaks with spaces and wraps the result with raw. A null source
 * returns Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedSingleLineTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class StringToAdvancedSingleLineTextAdapter extends AbstractValuesAdapter<AdvancedSingleLineTextValue> {
    public StringToAdvancedSingleLineTextAdapter() {
        // Although String is registered as the source type, convertValue accepts any non-null
        // object through String.valueOf.
        super(AdvancedSingleLineTextValue.class, String.class);
    }

    @Override
    public Option<AdvancedSingleLineTextValue> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        if (sourceValue != null) {
            return Option.some(AdvancedSingleLineTextValue.raw(removeLineBreaks(String.valueOf(sourceValue))));
        }
        return Option.none();
    }

    /**
     * Each '\n' and each '\r' becomes one space, so "a\r\nb" turns into "a  b" with two spaces.
     * The indexOf checks skip the replace call when the character is absent.
     */
    private String removeLineBreaks(String value) {
        if (value.indexOf('\n') != -1) {
            value = value.replace('\n', ' ');
        }
        if (value.indexOf('\r') != -1) {
            value = value.replace('\r', ' ');
        }
        return value;
    }
}
