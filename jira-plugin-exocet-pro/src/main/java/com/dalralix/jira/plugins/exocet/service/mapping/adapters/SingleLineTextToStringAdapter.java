/*
 * Unwraps a SingleLineText source into its plain string value. Non-matching input yields an empty
 * Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.SingleLineText;

import org.springframework.stereotype.Component;

@Component
public class SingleLineTextToStringAdapter extends AbstractValuesAdapter<String> {
    public SingleLineTextToStringAdapter() {
        // Registers String as the result type and SingleLineText as the source type.
        super(String.class, SingleLineText.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // The wrapped value is returned without trimming or any other change, and the target issue
        // and field are ignored.
        if (sourceValue instanceof SingleLineText) {
            return Option.some(((SingleLineText) sourceValue).getValue());
        }
        return Option.none();
    }
}
