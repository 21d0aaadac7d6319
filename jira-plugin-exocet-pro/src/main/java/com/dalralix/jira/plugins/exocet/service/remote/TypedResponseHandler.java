package com.dalralix.jira.plugins.exocet.service.remote;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.IOUtil;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

/**
 * Response handler mapping the body to a typed result or an error result
 *
 */
public class TypedResponseHandler<E, T> implements ReturningResponseHandler<Response, Either<ErrorResult<E>, T>> {

    private final Class<T> typeClass;

    private final Class<E> errorClass;

    private final Gson gson = new Gson();

    public TypedResponseHandler(Class<E> errorClass, Class<T> typeClass) {
        this.typeClass = typeClass;
        this.errorClass = errorClass;
    }

    /**
     * Handle response stream
     *
     * @param response the response
     * @return T object if status code is between [200,400[, otherwise an error result
     * @throws ResponseException any exception
     */
    @Override
    public Either<ErrorResult<E>, T> handle(Response response) throws ResponseException {

        // This stays empty when there is no stream, so the checks below never see a null body.
        String responseBody = "";
        try {
            InputStream inputStream = response.getResponseBodyAsStream();
            if (inputStream != null)
                responseBody = IOUtil.toString(inputStream, "UTF-8");
        } catch (IOException e) {
            throw new ResponseException(e);
        }
        // A 4xx response always yields an ErrorResult with status, text and raw body. Parsing into
        // errorClass is best effort, so the typed error may stay unset.
        if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
            ErrorResult<E> errorResult = new ErrorResult<E>();
            errorResult.setStatus(response.getStatusCode());
            errorResult.setStatusText(response.getStatusText());
            errorResult.setRawMessage(responseBody);
            try {
                E error = gson.fromJson(responseBody, errorClass);
                errorResult.setError(error);
            }catch (Throwable ex) {
                // body is not a parsable error, the raw message is kept
            }
            return Either.left(errorResult);
        }
        if (response.getStatusCode() >= 200 && response.getStatusCode() < 400) {
            // A 2xx or 3xx body is parsed into typeClass. A JsonSyntaxException is not caught here
            // and propagates to the caller of the request.
            return Either.right(gson.fromJson(responseBody, typeClass));
        }
        // Remaining statuses, 1xx and 5xx, keep only the status and the raw body, with no parsing
        // attempted.
        ErrorResult<E> errorResult = new ErrorResult<E>();
        errorResult.setStatus(response.getStatusCode());
        errorResult.setStatusText(response.getStatusText());
        errorResult.setRawMessage(responseBody);
        return Either.left(errorResult);
    }
}
