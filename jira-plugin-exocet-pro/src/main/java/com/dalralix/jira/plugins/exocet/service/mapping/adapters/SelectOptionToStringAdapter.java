/*
 * Turns a SelectOption into its option value text for string targets. Any other source value
 * returns Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.SelectOption;

import org.springframework.stereotype.Component;

@Component
public class SelectOptionToStringAdapter extends AbstractValuesAdapter<String> {
    public SelectOptionToStringAdapter() {
        // String is the result type, and SelectOption is the source type matched in convertValue.
        super(String.class, SelectOption.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // Only the option's own value is returned; any child options it holds are not included in
        // the string.
        if (sourceValue instanceof SelectOption) {
            return Option.some(((SelectOption) sourceValue).getValue());
        }
        return Option.none();
    }
}
