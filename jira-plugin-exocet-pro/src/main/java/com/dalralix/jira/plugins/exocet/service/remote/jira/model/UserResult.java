package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * One user found by the remote user search. Key and name may differ, for example after a rename,
 * so callers match on either.
 */
public class UserResult {

    private String key;

    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
