package com.atlassian.jira.web.util;

/**
 * Stand-in for the host's failure to store an attachment.
 */
public class AttachmentException extends Exception {
    public AttachmentException(String message) {
        super(message);
    }

    public AttachmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
