package com.atlassian.jira.issue.fields;

/**
 * Stand-in for a host issue field (system or custom): its id, name and name key.
 */
public interface Field {
    String getId();

    String getName();

    String getNameKey();
}
