/*
 * Turns a Jira label into its label text for string targets. Any input that is not a Label returns
 * Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.label.Label;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class LabelToStringAdapter extends AbstractValuesAdapter<String> {
    public LabelToStringAdapter() {
        // Registers String as the result type and Label as the source type accepted by
        // convertValue.
        super(String.class, Label.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // The target issue and field play no part here; only the label object is read.
        if (sourceValue instanceof Label) {
            return Option.some(((Label) sourceValue).getLabel());
        }
        return Option.none();
    }
}
