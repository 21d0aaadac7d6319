package com.atlassian.jira.issue.search;

/**
 * Stand-in for the host's search failure.
 */
public class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }
}
