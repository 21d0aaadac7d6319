/*
 * Keeps only a log message and an optional exception; the host's attachment error also carries a
 * message for the user, the file name and a reason.
 */
package com.atlassian.jira.issue;

import io.atlassian.fugue.Option;

/**
 * Stand-in for the error of a failed attachment operation.
 */
public class AttachmentError {
    private final String logMessage;
    private final Exception exception;

    public AttachmentError(String logMessage, Exception exception) {
        this.logMessage = logMessage;
        this.exception = exception;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public Option<Exception> getException() {
        return Option.option(exception);
    }
}
