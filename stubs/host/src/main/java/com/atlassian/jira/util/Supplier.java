package com.atlassian.jira.util;

/**
 * Stand-in for the host's supplier type.
 */
public interface Supplier<T> {
    T get();
}
