package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.user.util.UserManager;

/**
 * Stand-in for the custom field type that holds one user, written as the user name.
 */
public class UserCFType extends CustomFieldType {
    private final UserManager userManager;

    public UserCFType(String key, UserManager userManager) {
        super(key);
        this.userManager = userManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return userManager.getUserByName(string);
    }
}
