package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * Answer of the remote Jira to an issue creation. The fields are public and can also be read
 * through the fluent accessors.
 */
public class IssueCreateResponse {

    /**
     * Numeric id as text, for example "10010".
     */
    public String id;

    /**
     * For example "ABC-1".
     */
    public String key;

    /**
     * REST URL of the created issue.
     */
    public String self;

    public String id() {
        return id;
    }

    public String key() {
        return key;
    }
}
