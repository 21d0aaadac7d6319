/*
 * Turns a SAL response into an Either holding either an error collection on the left or a list of
 * UserResult parsed with Gson on the right. Status 400–499 is read as Jira-style error JSON,
 * 200–399 as a JSON array of users, and any other status returns the raw body wrapped as a single
 * error.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.impl;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.IOUtil;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ResponseStatusException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.UserResult;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class UserListResponseHandler implements ReturningResponseHandler<Response, Either<ExocetErrorCollection, List<UserResult>>> {
  private final Gson gson = new Gson();

  @Override
  public Either<ExocetErrorCollection, List<UserResult>> handle(final Response response) throws ResponseException {
    // The body is read in full before the status is checked so every branch can use it; an
    // IOException while reading is rethrown as ResponseException.
    String responseBody = null;
    try {
      responseBody = IOUtil.toString(response.getResponseBodyAsStream(), "UTF-8");
    } catch (IOException e) {
      throw new ResponseException(e);
    }

    if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
      //May be errors returned in Jira format
      try {
        // Any failure to parse the client-error body, not only JSON errors, is turned into a
        // ResponseStatusException carrying the status text.
        return Either.left(gson.fromJson(responseBody, ExocetErrorCollection.class));
      } catch (Throwable e) {
        throw new ResponseStatusException(response.getStatusText(), response);
      }
    }

    if (response.getStatusCode() >= 200 && response.getStatusCode() < 400) {
      // The anonymous TypeToken subclass keeps the generic element type, so Gson builds UserResult
      // objects instead of generic maps.
      final Type listType = new TypeToken<List<UserResult>>() {}.getType();
      List<UserResult> validResults = gson.fromJson(responseBody, listType);
      return Either.right(validResults);
    }

    // Reached for statuses outside 200–499, such as 500; the unparsed body becomes the error
    // message.
    return Either.left(ExocetErrorCollection.error(responseBody));
  }
}
