package com.atlassian.jira.exception;

/**
 * Stand-in for the host's checked exception raised when removing an entity fails.
 */
public class RemoveException extends Exception {
    public RemoveException(String message) {
        super(message);
    }

    public RemoveException(String message, Throwable cause) {
        super(message, cause);
    }
}
