package com.atlassian.application.api;

/**
 * Stand-in for an installed host application (Jira Software, Service Desk, ...).
 */
public class Application {
    private final ApplicationKey key;

    public Application(ApplicationKey key) {
        this.key = key;
    }

    public ApplicationKey getKey() {
        return key;
    }
}
