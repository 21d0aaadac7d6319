package com.atlassian.jira.exception;

/**
 * Stand-in for the host's unchecked exception raised when stored data cannot be read or written.
 */
public class DataAccessException extends RuntimeException {
    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
