/*
 * Base for the REST admin converters: it extends the bidirectional mapper and gives subclasses a
 * lookup of localized text through Jira's authentication context, plus a list copy that tolerates
 * null.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

import java.util.List;

public abstract class ModelConverter<B, R> extends BiDiObjectMapper<B, R> {

    private final JiraAuthenticationContext jiraAuthenticationContext;

    public ModelConverter(final JiraAuthenticationContext jiraAuthenticationContext) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    protected String getI18nHelperText(final String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    protected <T> List<T> copyList(final List<T> list) {
        // A null list yields a new empty ArrayList instead of null; otherwise the elements go into
        // a new list, so the caller can change the result without touching the input.
        if (list == null) {
            return Lists.newArrayList();
        }

        return Lists.newArrayList(list);
    }

}
