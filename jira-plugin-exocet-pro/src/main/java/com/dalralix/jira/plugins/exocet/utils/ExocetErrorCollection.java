/*
 * Extends Jira's SimpleErrorCollection with constructors and static factories for a single
 * message, several messages, a throwable's message or one field error, plus conversions to fugue
 * Either and Option. A collection with no messages and no field errors is empty, which selects the
 * right side in toResult and none in toOption. Merging other collections goes through the
 * overridden addErrorCollection, which copies both messages and field errors. fieldErrorToGlobal
 * turns field errors into plain messages in a new collection.
 */
package com.dalralix.jira.plugins.exocet.utils;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.Collection;
import java.util.Map;

public class ExocetErrorCollection extends SimpleErrorCollection {

    // Constructors ----------------------------------------------------------------------------------------------------

    public ExocetErrorCollection() {
        super();
    }

    public ExocetErrorCollection(String message) {
        super();
        addErrorMessage(message);
    }

    /**
     * Goes through the overridden addErrorCollection, so a null or error-free argument leaves this
     * collection empty.
     */
    public ExocetErrorCollection(ErrorCollection errorCollection) {
        super();
        addErrorCollection(errorCollection);
    }

    public ExocetErrorCollection(Throwable t) {
        super();
        addErrorMessage(t.getMessage());
    }

    public ExocetErrorCollection(Collection<String> messages) {
        super();
        addErrorMessages(messages);
    }

    public ExocetErrorCollection(String fieldname, String message) {
        super();
        addError(fieldname, message);
    }


    // Public Static Methods -------------------------------------------------------------------------------------------

    public static ExocetErrorCollection error(String message) {
        return new ExocetErrorCollection(message);
    }

    public static ExocetErrorCollection error(Collection<String> messages) {
        return new ExocetErrorCollection(messages);
    }

    public static ExocetErrorCollection error(Throwable t) {
        return new ExocetErrorCollection(t);
    }

    public static ExocetErrorCollection fieldError(String fieldName, String error) {
        return new ExocetErrorCollection(fieldName, error);
    }

    // Public Methods --------------------------------------------------------------------------------------------------

    public boolean isEmpty() {
        return !hasAnyErrors();
    }

    public <X> Either<ErrorCollection, X> toLeft() {
        // Wraps this collection as the left side whatever it holds, even when empty; toResult is
        // the variant that picks the side by content.
        return Either.left((ErrorCollection) this);
    }

    public boolean hasErrorMessages() {
        return getErrorMessages() != null && getErrorMessages().size() > 0;
    }

    public boolean hasErrors() {
        return getErrors() != null && getErrors().size() > 0;
    }

    public <X> Either<ErrorCollection, X> toResult(X rightResult) {
        if (isEmpty())
            return Either.right(rightResult);
        else
            return Either.left((ErrorCollection) this);
    }

    public Option<ErrorCollection> toOption() {
        if (isEmpty())
            return Option.none();
        else
            return Option.<ErrorCollection>some(this);
    }

    @Override
    public void addErrorCollection(ErrorCollection errorCollection) {
        // Null and error-free collections are ignored; otherwise both the general messages and the
        // field-to-message map are copied.
        if(errorCollection != null && errorCollection.hasAnyErrors()){
            addErrorMessages(errorCollection.getErrorMessages());
            addErrors(errorCollection.getErrors());
        }
    }

    /**
     * Returns this collection so calls can be chained; an undefined Option adds nothing.
     */
    public ExocetErrorCollection add(Option<? extends ErrorCollection> error) {
        if (error.isDefined()) {
            addErrorCollection(error.get());
        }

        return this;
    }

    /**
     * A right value is ignored, so only failures are merged.
     */
    public void addLeft(Either<ErrorCollection, ?> errorCollection) {
        if (errorCollection.isLeft()) {
            addErrorCollection(errorCollection.left().get());
        }
    }

    public static ExocetErrorCollection fieldErrorToGlobal(ErrorCollection errorCollection) {
        return new ExocetErrorCollection(errorCollection).fieldErrorToGlobal();
    }


    /**
     * Builds a new collection rather than changing this one. It keeps the general messages and
     * turns each field error into a message, so field summary with error required becomes the
     * message summary: required. The result has no field errors. When getErrors returns null, this
     * same instance is returned unchanged.
     */
    public ExocetErrorCollection fieldErrorToGlobal() {
        final Map<String, String> errors = getErrors();

        if (errors == null) {
            return this;
        }

        final ExocetErrorCollection errorCollection = new ExocetErrorCollection(getErrorMessages());

        for (Map.Entry<String, String> fieldError : errors.entrySet()) {
            errorCollection.addErrorMessage(fieldError.getKey() + ": " + fieldError.getValue());
        }

        return errorCollection;

    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Field errors come first, then general messages. With only general messages the text
        // begins with a space, because that prefix is written as " Error Messages: ".
        if (this.hasErrors()) {
            sb.append("Errors: ").append(getErrors());
        }

        if (this.hasErrorMessages()) {
            sb.append(" Error Messages: ").append(getErrorMessages());
        }
        return sb.toString();
    }
}
