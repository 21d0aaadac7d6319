package com.atlassian.jira.exception;

/**
 * Stand-in for the host's checked exception raised when creating an entity fails.
 */
public class CreateException extends Exception {
    public CreateException(String message) {
        super(message);
    }

    public CreateException(String message, Throwable cause) {
        super(message, cause);
    }
}
