package com.atlassian.sal.api.net;

/**
 * Stand-in for the host's failure of an outgoing HTTP request.
 */
public class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(Throwable cause) {
        super(cause);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
