package com.atlassian.jira.util;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the host's error collection: general error messages plus errors keyed by field.
 */
public interface ErrorCollection {
    void addError(String field, String message);

    void addErrorMessage(String message);

    void addErrorMessages(Collection<String> messages);

    void addErrors(Map<String, String> errors);

    void addErrorCollection(ErrorCollection errors);

    Collection<String> getErrorMessages();

    Map<String, String> getErrors();

    boolean hasAnyErrors();
}
