package com.atlassian.sal.api.net;

import java.util.List;

/**
 * Stand-in for the host's outgoing HTTP request: method, headers, a text body or files, run with
 * a handler that turns the response into a result.
 */
public interface Request<T extends Request<?, ?>, RESP extends Response> {
    /** The HTTP methods a request can use. */
    enum MethodType {
        GET, POST, PUT, DELETE
    }

    T setRequestBody(String requestBody);

    T setFiles(List<RequestFilePart> files);

    T addHeader(String headerName, String headerValue);

    T setHeader(String headerName, String headerValue);

    /** Sends the request and returns the body; a status of 400 or more throws ResponseStatusException. */
    String execute() throws ResponseException;

    <RET> RET executeAndReturn(ReturningResponseHandler<? super RESP, RET> responseHandler) throws ResponseException;
}
