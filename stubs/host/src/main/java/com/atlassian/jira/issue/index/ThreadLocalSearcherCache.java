package com.atlassian.jira.issue.index;

/**
 * Stand-in for the host's per-thread index searcher context. The stand-in searches its in-memory
 * issues and keeps no searcher, so opening and closing the context only record whether it is open.
 */
public final class ThreadLocalSearcherCache {
    private static final ThreadLocal<Boolean> OPEN = ThreadLocal.withInitial(() -> false);

    private ThreadLocalSearcherCache() {
    }

    public static void startSearcherContext() {
        OPEN.set(true);
    }

    public static void stopAndCloseSearcherContext() {
        OPEN.set(false);
    }

    public static boolean isSearcherContextOpen() {
        return OPEN.get();
    }
}
