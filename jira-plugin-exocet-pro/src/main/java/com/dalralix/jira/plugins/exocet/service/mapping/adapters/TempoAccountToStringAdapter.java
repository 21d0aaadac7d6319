/*
 * Turns a Tempo account value into its account name, so it can fill text fields or feed the
 * provider's chain through String. Any other input, including null, yields none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.tempo.ExocetTempoAccountValue;

import org.springframework.stereotype.Component;

@Component
public class TempoAccountToStringAdapter extends AbstractValuesAdapter<String> {
    public TempoAccountToStringAdapter() {
        // Target type String comes first and source type second, the order every adapter here
        // uses.
        super(String.class, ExocetTempoAccountValue.class);
    }

    @Override
    public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
        if (sourceValue instanceof ExocetTempoAccountValue) {
            return Option.<String>some(((ExocetTempoAccountValue) sourceValue).getAccountName());
        }
        return Option.none();

    }
}
