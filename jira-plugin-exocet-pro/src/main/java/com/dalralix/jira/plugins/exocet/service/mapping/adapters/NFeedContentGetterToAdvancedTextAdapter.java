/*
 * Maps an NFeedContentGetter source onto an AdvancedTextValue by taking its displayed values
 * string and wrapping it with AdvancedTextValue.raw. Every other input produces an empty Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;

import org.springframework.stereotype.Component;

@Component
public class NFeedContentGetterToAdvancedTextAdapter extends AbstractValuesAdapter<AdvancedTextValue> {
    public NFeedContentGetterToAdvancedTextAdapter() {
        // AdvancedTextValue is the result type and NFeedContentGetter the accepted source type.
        super(AdvancedTextValue.class, NFeedContentGetter.class);
    }

    @Override
    public Option<AdvancedTextValue> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        if (sourceValue instanceof NFeedContentGetter) {
            // This is the same string that NFeedContentGetterToStringAdapter returns; this adapter
            // differs only in wrapping it for advanced-text targets.
            final String value = ((NFeedContentGetter) sourceValue).getDisplaysValues();
            return Option.some(AdvancedTextValue.raw(value));
        }
        return Option.none();
    }
}
