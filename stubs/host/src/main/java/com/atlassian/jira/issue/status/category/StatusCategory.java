package com.atlassian.jira.issue.status.category;

/**
 * Stand-in for a status category (to do, in progress, done): its key and colour name.
 */
public class StatusCategory {
    private final String key;
    private final String colorName;

    public StatusCategory(String key, String colorName) {
        this.key = key;
        this.colorName = colorName;
    }

    public String getColorName() {
        return colorName;
    }

    @Override
    public String toString() {
        return key;
    }
}
