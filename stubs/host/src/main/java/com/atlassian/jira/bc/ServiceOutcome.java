package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;

/**
 * Stand-in for the result of a host service call: a value, or the errors that prevented it.
 */
public class ServiceOutcome<T> {
    private final ErrorCollection errorCollection;
    private final T returnedValue;

    public ServiceOutcome(ErrorCollection errorCollection, T returnedValue) {
        this.errorCollection = errorCollection;
        this.returnedValue = returnedValue;
    }

    public boolean isValid() {
        return !errorCollection.hasAnyErrors();
    }

    public ErrorCollection getErrorCollection() {
        return errorCollection;
    }

    public T getReturnedValue() {
        return returnedValue;
    }
}
