/*
 * Wraps any non-null source, rendered with String.valueOf, as a raw AdvancedTextValue and keeps
 * its line breaks. A null source returns Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class StringToAdvancedTextAdapter extends AbstractValuesAdapter<AdvancedTextValue> {
    public StringToAdvancedTextAdapter() {
        // AdvancedTextValue is the result type, and String is the registered source type.
        super(AdvancedTextValue.class, String.class);
    }

    @Override
    public Option<AdvancedTextValue> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        if (sourceValue != null) {
            // Unlike StringToAdvancedSingleLineTextAdapter, this replaces no characters, so
            // multi-line text stays multi-line.
            return Option.some(AdvancedTextValue.raw(String.valueOf(sourceValue)));
        }
        return Option.none();
    }
}
