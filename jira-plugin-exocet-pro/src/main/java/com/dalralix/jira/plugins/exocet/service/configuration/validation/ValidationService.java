/*
 * Base for the configuration validators: subclasses implement validate for one model, and the
 * shared helpers turn i18n keys into localized messages wrapped as Option error collections so
 * checks can be merged. The list overload runs the single-model check on each element.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

public abstract class ValidationService<R> {
    private final JiraAuthenticationContext jiraAuthenticationContext;
    /**
     * Shared maximum name length, used by the operation and synchronisation validators.
     */
    protected static int TITLE_MAX_LENGTH = 400;

    public ValidationService(JiraAuthenticationContext jiraAuthenticationContext) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    protected String getError(String key) {
        // Text is resolved through the authentication context's I18nHelper, so messages follow the
        // current user's locale.
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    protected String getError(String key, String param) {
        return jiraAuthenticationContext.getI18nHelper().getText(key, param);
    }

    protected Option<ErrorCollection> getErrorOption(String key) {
        return ExocetErrorCollection.error(getError(key)).toOption();
    }

    protected Option<ErrorCollection> getErrorOption(String key, String param) {
        return ExocetErrorCollection.error(getError(key, param)).toOption();
    }

    protected Option<ErrorCollection> checkNotEmptyOrBlank(String value, String errorKey) {
        // Null, empty and whitespace-only values all fail, e.g. "  " trims to length 0.
        if (Strings.nullToEmpty(value).trim().length() == 0) {
            return getErrorOption(errorKey);
        }
        return Option.none();
    }

    protected Option<ErrorCollection> checkStringLength(String value, int maxLength, String key) {
        // Counts untrimmed characters and treats null as length 0, so null passes and padding
        // spaces count toward the limit.
        if (Strings.nullToEmpty(value).length() > maxLength) {
            return getErrorOption(key);
        }
        return Option.none();
    }

    public Option<ErrorCollection> validate(List<R> restModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // A null list is treated as empty; each element's errors are added, so one result covers
        // the whole list.
        if (restModel != null) {
            for (R model : restModel) {
                errorCollection.add(validate(model));
            }
        }

        return errorCollection.toOption();
    }

    public abstract Option<ErrorCollection> validate(R model);

}
