/*
 * Access comes only from grant, not from the host's groups and licences.
 */
package com.atlassian.application.api;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.sal.api.user.UserKey;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the access to one application: the users given access to it.
 */
public class ApplicationAccess {
    private final Set<String> userKeys = new HashSet<>();

    public void grant(ApplicationUser user) {
        userKeys.add(user.getKey());
    }

    public boolean canUserAccessApplication(ApplicationUser user) {
        return user != null && userKeys.contains(user.getKey());
    }

    public boolean canUserAccessApplication(UserKey userKey) {
        return userKey != null && userKeys.contains(userKey.getStringValue());
    }
}
