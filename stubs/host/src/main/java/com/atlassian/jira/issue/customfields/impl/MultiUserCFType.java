package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.user.util.UserManager;

/**
 * Stand-in for the custom field type that holds a list of users, each written as the user name.
 */
public class MultiUserCFType extends AbstractMultiCFType {
    private final UserManager userManager;

    public MultiUserCFType(String key, UserManager userManager) {
        super(key);
        this.userManager = userManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return userManager.getUserByName(string);
    }
}
