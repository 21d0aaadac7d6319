package com.atlassian.jira.application;

import com.atlassian.application.api.ApplicationKey;

/**
 * Stand-in for the keys of the applications that run in the host.
 */
public final class ApplicationKeys {
    public static final ApplicationKey SERVICE_DESK = ApplicationKey.valueOf("jira-servicedesk");
    public static final ApplicationKey SOFTWARE = ApplicationKey.valueOf("jira-software");

    private ApplicationKeys() {
    }
}
