/*
 * Converts a Jira status into its name for string targets. Any other input gives an empty Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.status.Status;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class StatusToStringAdapter extends AbstractValuesAdapter<String> {
    public StatusToStringAdapter() {
        // String is the result type, and Status is the source type checked with instanceof.
        super(String.class, Status.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // The status name is returned without regard to the target issue or field.
        if (sourceValue instanceof Status) {
            return Option.some(((Status) sourceValue).getName());
        }
        return Option.none();
    }
}
