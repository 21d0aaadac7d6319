package com.atlassian.jira.util;

/**
 * Stand-in for the host's predicate type.
 */
public interface Predicate<T> {
    boolean evaluate(T input);
}
