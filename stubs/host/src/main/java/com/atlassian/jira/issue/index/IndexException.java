package com.atlassian.jira.issue.index;

/**
 * Stand-in for the host's failure to index an issue.
 */
public class IndexException extends Exception {
    public IndexException(String message) {
        super(message);
    }
}
