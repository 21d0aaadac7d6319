/*
 * Looks up a user by name through Jira's UserManager and returns the underlying Crowd directory
 * User rather than the ApplicationUser. Blank input, or a name with no matching user, gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToUserAdapter extends AbstractValuesAdapter<User> {

    private final UserManager userManager;

    @Autowired
    public StringToUserAdapter(final @ComponentImport UserManager userManager) {
        super(User.class, String.class);
        this.userManager = userManager;
    }

    @Override
    public com.atlassian.fugue.Option<User> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // A null result means no user has this name.
        ApplicationUser userByName = this.userManager.getUserByName(value);
        if (userByName == null) { return com.atlassian.fugue.Option.none(); }
        // getDirectoryUser unwraps the ApplicationUser into the Crowd User type that this adapter
        // is declared for.
        return com.atlassian.fugue.Option.some(userByName.getDirectoryUser());
    }
}
