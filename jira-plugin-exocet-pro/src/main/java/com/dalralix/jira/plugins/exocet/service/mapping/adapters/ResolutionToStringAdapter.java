/*
 * Turns a Jira resolution into its name for string targets. Any other source value returns
 * Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.resolution.Resolution;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class ResolutionToStringAdapter extends AbstractValuesAdapter<String> {
    public ResolutionToStringAdapter() {
        // String is the result type, and Resolution is the source type tested with instanceof
        // below.
        super(String.class, Resolution.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // Only the resolution object decides the result; the target issue and target field
        // arguments are not read.
        if (sourceValue instanceof Resolution) {
            return Option.some(((Resolution) sourceValue).getName());
        }
        return Option.none();
    }
}
