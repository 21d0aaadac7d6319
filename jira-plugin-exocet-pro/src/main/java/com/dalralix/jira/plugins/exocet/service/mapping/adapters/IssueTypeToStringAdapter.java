/*
 * Converts a Jira issue type into its name string so that it can fill a string target. Any other
 * source value yields an empty Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class IssueTypeToStringAdapter extends AbstractValuesAdapter<String> {
    public IssueTypeToStringAdapter() {
        // The first class matches the String result type, and the second is the source type that
        // convertValue checks with instanceof.
        super(String.class, IssueType.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // Only the issue type decides the result; the target issue and field arguments are
        // ignored.
        if (sourceValue instanceof IssueType) {
            return Option.some(((IssueType) sourceValue).getName());
        }
        return Option.none();
    }
}
