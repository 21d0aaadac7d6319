/*
 * Reads the displayed values of an NFeedContentGetter as a plain string for string targets, and
 * returns Option.none() for any other source type.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;

import org.springframework.stereotype.Component;

@Component
public class NFeedContentGetterToStringAdapter extends AbstractValuesAdapter<String> {
    public NFeedContentGetterToStringAdapter() {
        super(String.class, NFeedContentGetter.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        if (sourceValue instanceof NFeedContentGetter) {
            // The displayed values are passed through as they are, with no trimming or line-break
            // replacement of the kind StringToAdvancedSingleLineTextAdapter applies.
            final String value = ((NFeedContentGetter) sourceValue).getDisplaysValues();
            return Option.some(value);
        }
        return Option.none();
    }
}
