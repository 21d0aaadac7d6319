package com.atlassian.jira.issue.customfields;

/**
 * Stand-in for the host's custom field helpers.
 */
public final class CustomFieldUtils {
    private static final String PREFIX = "customfield_";

    private CustomFieldUtils() {
    }

    /** The number of a custom field id ("customfield_10010" gives 10010); null for any other id. */
    public static Long getCustomFieldId(String key) {
        if (key == null || !key.startsWith(PREFIX)) {
            return null;
        }
        return Long.valueOf(key.substring(PREFIX.length()));
    }
}
