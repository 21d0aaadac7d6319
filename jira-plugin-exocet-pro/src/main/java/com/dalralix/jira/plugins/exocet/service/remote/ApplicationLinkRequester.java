/*
 * Builds authenticated requests over a Jira application link and runs them, turning the outcome
 * into a typed result or an ExocetException that carries a localized error collection.
 * createRequest looks up the link by id, gets a request from the link's authenticated factory
 * through tryCreateRequestFactory, and adds a JSON Accept header. execute then runs that request
 * with a TypedResponseHandler, and toError maps transport failures to messages. All user-facing
 * text goes through getText, which uses the i18n helper of the current authentication context.
 * handle is a separate response handler that returns the raw body as a string.
 */
package com.dalralix.jira.plugins.exocet.service.remote;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.applinks.api.ApplicationLinkRequest;
import com.atlassian.applinks.api.ApplicationLinkRequestFactory;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.CredentialsRequiredException;
import com.atlassian.applinks.api.TypeNotInstalledException;
import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.IOUtil;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.Response;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ResponseStatusException;
import com.atlassian.sal.api.net.ResponseTimeoutException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.google.gson.JsonSyntaxException;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.io.IOException;

import static com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection.error;

public class ApplicationLinkRequester implements ReturningResponseHandler<Response, String> {
 
    private final JiraAuthenticationContext authenticationContext;

    private final ApplicationLinkService applicationLinkService;

    public ApplicationLinkRequester(JiraAuthenticationContext jiraAuthenticationContext, ApplicationLinkService applicationLinkService) {
        this.authenticationContext = jiraAuthenticationContext;
        this.applicationLinkService = applicationLinkService;
    }

    /**
     * @param applicationLink the application link
     * @param methodType      the method
     * @param url             the url
     * @return an application link request
     */
    private ApplicationLinkRequest tryCreateRequestFactory(ApplicationLink applicationLink, Request.MethodType methodType, String url) throws ExocetException {
        try {
            // The factory signs requests with the current user's credentials for this link; a null
            // factory becomes an ExocetException naming the link.
            final ApplicationLinkRequestFactory factory = applicationLink.createAuthenticatedRequestFactory();
            if (factory == null)
                throw new ExocetException(error(getText("exocet.runtime.applinks.application.no.factory", applicationLink.getName())));
            return factory.createRequest(methodType, url);
        } catch (CredentialsRequiredException e) {
            throw new ExocetException(error(getText("exocet.runtime.applinks.authentication.failed", applicationLink.getName(), e.getLocalizedMessage())));
        }
    }


    /**
     * @return an application link request
     */
    protected ApplicationLinkRequest createRequest(ApplicationId applicationId, Request.MethodType methodType, String url) throws ExocetException {

        ApplicationLink applicationLink = null;

        try {
            // TypeNotInstalledException gives a generic not-found message that does not include
            // the id.
            applicationLink = applicationLinkService.getApplicationLink(applicationId);
        } catch (TypeNotInstalledException e) {
            throw new ExocetException(error(getText("exocet.runtime.applinks.application.not.found")));
        }

        // A lookup that succeeds but finds nothing is reported separately, with the id in the
        // message.
        if (applicationLink == null)
            throw new ExocetException(error(getText("exocet.runtime.applinks.missing.applink", String.valueOf(applicationId))));

        ApplicationLinkRequest request = tryCreateRequestFactory(applicationLink, methodType, url);
        // Asks the remote side for JSON, the format TypedResponseHandler parses with Gson.
        request.addHeader("Accept", "application/json");
        return request;
    }

    /**
     * Only a ResponseStatusException is sorted by status: any 5xx gives the remote error, 400 bad
     * request, 401 or 403 forbidden, 404 not found. Other statuses, such as 409, fall through to
     * the timeout check and then to defaultMessage, which is used as is and not translated.
     */
    protected ExocetErrorCollection toError(ResponseException e, String defaultMessage) {
        if (e instanceof ResponseStatusException) {
            int statusCode = ((ResponseStatusException) e).getResponse().getStatusCode();
            if (statusCode >= 500) {
                return error(getText("exocet.runtime.applinks.remote.error", e.getMessage()));
            }
            if (statusCode == 400) {
                return error(getText("exocet.runtime.applinks.bad.request", e.getMessage()));
            }
            if (statusCode == 403 || statusCode == 401) {
                return error(getText("exocet.runtime.applinks.forbidden", e.getMessage()));
            }
            if (statusCode == 404) {
                return error(getText("exocet.runtime.applinks.not.found", e.getMessage()));
            }
        }
        if (e instanceof ResponseTimeoutException)
            return error(getText("exocet.runtime.applinks.timeout", e.getMessage()));
        return error(defaultMessage);
    }

    /**
     * The parameters fill the placeholders of the message stored under key.
     */
    protected String getText(String key, String... parameters) {
        return authenticationContext.getI18nHelper().getText(key, parameters);
    }

    /**
     * Reads the response body as a string.
     *
     * @param response the response
     * @return the string
     * @throws ResponseException the exception
     */
    @Override
    public String handle(Response response) throws ResponseException {
        try {
            // The whole body is read into memory as UTF-8; an IOException is rethrown as
            // ResponseException so callers handle a single exception type.
            return IOUtil.toString(response.getResponseBodyAsStream(), "UTF-8");
        } catch (IOException e) {
            throw new ResponseException(e);
        }
    }

    public <E, T> Either<ErrorResult<E>, T> execute(ApplicationLinkRequest request, Class<T> responseClass, Class<E> errorClass) throws ExocetException {
        try {
            // Status codes of 400 and above come back as a Left from the handler rather than as an
            // exception. A success body that Gson cannot parse surfaces here as
            // JsonSyntaxException.
            return request.executeAndReturn(new TypedResponseHandler<E, T>(errorClass, responseClass));
        } catch (ResponseException e) {
            throw new ExocetException(toError(e, "Error accessing confluence: " + e.getMessage()));
        } catch (JsonSyntaxException ex) {
            throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error")));
        }
    }
}
