package com.atlassian.sal.api.net;

/**
 * Stand-in for the host's failure of an outgoing HTTP request answered with an error status; it
 * keeps the response.
 */
public class ResponseStatusException extends ResponseException {
    private final Response response;

    public ResponseStatusException(String message, Response response) {
        super(message);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
