package com.atlassian.jira.issue.customfields;

/**
 * Stand-in for a custom field type, known by its key ("plugin-key:type").
 */
public class CustomFieldType {
    private final String key;

    public CustomFieldType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
