package com.atlassian.sal.api.net;

/**
 * Stand-in for the host's handler that turns the response of an outgoing HTTP request into a
 * result.
 */
public interface ReturningResponseHandler<T extends Response, RET> {
    RET handle(T response) throws ResponseException;
}
