package com.atlassian.sal.api.net;

/**
 * Stand-in for the host's failure of an outgoing HTTP request that timed out.
 */
public class ResponseTimeoutException extends ResponseException {
    public ResponseTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
