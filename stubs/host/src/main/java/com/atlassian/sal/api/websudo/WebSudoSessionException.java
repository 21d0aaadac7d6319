package com.atlassian.sal.api.websudo;

/**
 * Stand-in for the host's signal that a request needs a secure administrator session that the
 * user does not have.
 */
public class WebSudoSessionException extends RuntimeException {
    public WebSudoSessionException(String message) {
        super(message);
    }
}
