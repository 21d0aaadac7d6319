/*
 * Base class for the plugin's REST resources. It turns service results into JAX-RS responses: an
 * ErrorCollection failure becomes a 400 whose entity is a RestErrorCollection holding both the
 * general and the per-field messages, and a success becomes a 200 with or without a body. It keeps
 * one ExocetRestUtilitiesService, which answers every translation and login question.
 * validateReadAccess returns an Option error, which can go straight into the Option overload of
 * okOrError.
 */
package com.dalralix.jira.plugins.exocet.rest;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.Messages;
import com.dalralix.jira.plugins.exocet.rest.admin.model.util.RestErrorCollection;
import com.dalralix.jira.plugins.exocet.rest.common.ExocetRestUtilitiesService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

public class AbstractRestService {

    /**
     * Shared by subclasses. getI18nHelper and isUserLoggedIn both delegate to it, so translations
     * and login state always come from this one service.
     */
    protected final ExocetRestUtilitiesService exocetRestUtilitiesService;

    public AbstractRestService(ExocetRestUtilitiesService exocetRestUtilitiesService) {
        this.exocetRestUtilitiesService = exocetRestUtilitiesService;
    }

    protected I18nHelper getI18nHelper() {
        return exocetRestUtilitiesService.getI18nHelper();
    }

    /**
     * Each of the two message kinds is checked for null on its own, so either may be absent. For
     * example, one general message "x" plus a field error summary→"required" gives one message and
     * one field message keyed "summary". The status is always 400.
     */
    protected Response errorResponse(ErrorCollection errorCollection) {
        final RestErrorCollection collection = new RestErrorCollection();
        if (errorCollection.getErrorMessages() != null) {
            for (String error : errorCollection.getErrorMessages()) {
                collection.addMessage(error);
            }
        }
        if (errorCollection.getErrors() != null) {
            for (Map.Entry<String, String> fieldError : errorCollection.getErrors().entrySet()) {
                collection.addFieldMessage(fieldError.getKey(), fieldError.getValue());
            }
        }
        return badRequest(collection);
    }

    protected Response badRequest(Object entity) {
        return Response.status(Response.Status.BAD_REQUEST).entity(entity).build();
    }

    protected Response serverError(Object entity) {
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(entity).build();
    }

    protected Response ok(Object entity) {
        return Response.ok(entity).build();
    }

    protected Response ok() {
        return Response.ok().build();
    }

    /**
     * A Left becomes a 400 through errorResponse. A Right becomes a 200 with the right value as
     * the entity.
     */
    protected Response okOrError(Either<ErrorCollection, ?> dataResult) {
        if (dataResult.isLeft()) {
            return errorResponse(dataResult.left().get());
        }
        return ok(dataResult.right().get());
    }

    /**
     * Here a defined Option means failure and gives a 400. None means success and gives a 200 with
     * no body.
     */
    protected Response okOrError(Option<ErrorCollection> eventualError) {
        if (eventualError.isDefined()) {
            return errorResponse(eventualError.get());
        }
        return ok();
    }

    /**
     * Copies only the general messages; the field errors are not carried over.
     */
    protected List<String> toRestErrorMessage(ErrorCollection errorCollection) {
        return Lists.newArrayList(errorCollection.getErrorMessages());
    }

    protected Messages toErrorMessages(ExocetErrorCollection exocetErrorCollection) {
        final Messages messages = new Messages();
        messages.setErrorMessages(Lists.newArrayList(exocetErrorCollection.getErrorMessages()));
        return messages;
    }

    /**
     * errorKey is an i18n key, not display text. It is translated for the current helper's locale
     * and returned as a 400.
     */
    protected Response singleErrorMessage(String errorKey) {
        return errorResponse(ExocetErrorCollection.error(getI18nHelper().getText(errorKey)));
    }

    /**
     * Whitespace-only input counts as empty, so "  " gives true, as does null.
     */
    protected boolean isEmpty(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * Checks only whether a user is logged in. An anonymous caller gets the translated
     * "exocet.main.admin.denied.text" message; a logged-in caller gets none.
     */
    protected Option<ErrorCollection> validateReadAccess() {
        if (!isUserLoggedIn()) {
            return ExocetErrorCollection.error(getI18nHelper().getText("exocet.main.admin.denied.text")).toOption();
        }
        return Option.none();
    }

    protected boolean isUserLoggedIn() {
        return exocetRestUtilitiesService.isUserLoggedIn();
    }
}
