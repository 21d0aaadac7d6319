/*
 * Converts a Jira priority into its name so that it can fill a string target. Other inputs give an
 * empty Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.priority.Priority;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class PriorityToStringAdapter extends AbstractValuesAdapter<String> {
    public PriorityToStringAdapter() {
        // String is the result type, and Priority is the source type matched by the instanceof
        // check below.
        super(String.class, Priority.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // Neither the target issue nor the target field affects the name returned.
        if (sourceValue instanceof Priority) {
            return Option.some(((Priority) sourceValue).getName());
        }
        return Option.none();
    }
}
