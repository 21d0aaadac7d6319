package com.atlassian.jira.util;

/**
 * Stand-in for the host's per-thread switches for issue indexing and notifications during bulk
 * work. Both are off unless set.
 */
public final class ImportUtils {
    private static final ThreadLocal<Boolean> INDEX_ISSUES = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final ThreadLocal<Boolean> ENABLE_NOTIFICATIONS = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private ImportUtils() {
    }

    public static boolean isIndexIssues() {
        return INDEX_ISSUES.get();
    }

    public static void setIndexIssues(boolean indexIssues) {
        INDEX_ISSUES.set(indexIssues);
    }

    public static boolean isEnableNotifications() {
        return ENABLE_NOTIFICATIONS.get();
    }

    public static void setEnableNotifications(boolean enableNotifications) {
        ENABLE_NOTIFICATIONS.set(enableNotifications);
    }
}
