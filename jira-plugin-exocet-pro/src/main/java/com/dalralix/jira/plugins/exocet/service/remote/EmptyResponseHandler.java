package com.dalralix.jira.plugins.exocet.service.remote;

import com.atlassian.fugue.Option;
import com.atlassian.jira.util.IOUtil;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ResponseStatusException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.google.gson.Gson;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.io.IOException;
import java.io.InputStream;

import static com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection.error;

/**
 * Response handler that only reports errors
 *
 */
public class EmptyResponseHandler<T> implements ReturningResponseHandler<Response, Option<ExocetErrorCollection>> {

    private final Gson gson = new Gson();

    /**
     * Handle response stream
     *
     * @param response the response
     * @return the parsed error collection if status code is between [400, 500[, none if status code is between [200,400[,
     * otherwise an error collection holding the raw body
     * @throws ResponseException any exception
     */
    @Override
    public Option<ExocetErrorCollection> handle(Response response) throws ResponseException {

        // This stays empty when there is no stream, so the checks below never see a null body.
        String responseBody = "";
        try {
            InputStream inputStream = response.getResponseBodyAsStream();
            if (inputStream != null)
                responseBody = IOUtil.toString(inputStream, "UTF-8");
        } catch (IOException e) {
            throw new ResponseException(e);
        }
        // A 4xx body is parsed as an error collection. If parsing fails, a ResponseStatusException
        // is thrown, so the caller still learns the status.
        if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
            try {
                ExocetErrorCollection fromJson = gson.fromJson(responseBody, ExocetErrorCollection.class);
                return Option.some(fromJson);
            }catch (Throwable ex) {
                throw new ResponseStatusException(response.getStatusText(), response);
            }
        }
        // Success and redirect statuses carry no errors.
        if (response.getStatusCode() >= 200 && response.getStatusCode() < 400) {
            return Option.none();
        }
        // Remaining statuses, 1xx and 5xx, wrap the raw body as a single error.
        return Option.some(error(responseBody));
    }
}
