package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * One group found by the remote group picker. Only the name is mapped.
 */
public class GroupResult {

    private String name;

    public String getName() {
        return name;
    }
}
