/*
 * Converts an issue security level into its name so that it can fill a string target. Inputs of
 * any other type give an empty Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class SecurityLevelToStringAdapter extends AbstractValuesAdapter<String> {
    public SecurityLevelToStringAdapter() {
        // The result type is String, and the accepted source type is IssueSecurityLevel.
        super(String.class, IssueSecurityLevel.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // The level's name is returned as it is; the target issue and field play no part.
        if (sourceValue instanceof IssueSecurityLevel) {
            return Option.some(((IssueSecurityLevel) sourceValue).getName());
        }
        return Option.none();
    }
}
