package com.atlassian.sal.api.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stand-in for the response to an outgoing HTTP request: status code, status text and body.
 */
public class Response {
    private final int statusCode;
    private final String statusText;
    private final byte[] body;

    public Response(int statusCode, String statusText, byte[] body) {
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public InputStream getResponseBodyAsStream() {
        return new ByteArrayInputStream(body);
    }
}
