/*
 * Maps a Crowd user to its user name, so user values can be copied as text or matched to a target
 * by name through a chained adapter. Input that is not a User yields none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class UserToStringAdapter extends AbstractValuesAdapter<String> {
    public UserToStringAdapter() {
        super(String.class, User.class);
    }

    @Override
    public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
        if (sourceValue instanceof User) {
            // Uses getName, the user name, not the display name.
            return Option.some(((User)sourceValue).getName());
        } else {
            return Option.none();
        }
    }
}
