package com.atlassian.jira.config.properties;

/**
 * Stand-in for the host's application property keys.
 */
public final class APKeys {
    public static final String JIRA_BASEURL = "jira.baseurl";

    private APKeys() {
    }
}
