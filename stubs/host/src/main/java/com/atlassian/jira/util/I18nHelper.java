package com.atlassian.jira.util;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.user.ApplicationUser;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's translation helper: a key's text comes from the bundle the host gives
 * it (the plug-ins' i18n properties over the host's own texts in jira-texts.properties), or is
 * the key itself (null for none) when there is none; arguments fill the {0}, {1}... places.
 */
public class I18nHelper {
    private final Locale locale;
    private final ResourceBundle bundle;

    public I18nHelper(Locale locale, ResourceBundle bundle) {
        this.locale = locale;
        this.bundle = bundle;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getText(String key) {
        return getText(key, new Object[0]);
    }

    public String getText(String key, Object parameters) {
        Object[] arguments;
        if (parameters instanceof Object[]) {
            arguments = (Object[]) parameters;
        } else if (parameters instanceof List) {
            arguments = ((List<?>) parameters).toArray();
        } else {
            arguments = new Object[] {parameters};
        }
        String text = bundle != null && key != null && bundle.containsKey(key) ? bundle.getString(key) : key;
        if (arguments.length == 0) {
            return text;
        }
        return new MessageFormat(text, locale).format(arguments);
    }

    /**
     * Stand-in for the host's factory of translation helpers: each helper gets the host's default
     * locale and the bundle the host has given (none until it does).
     */
    public static class BeanFactory {
        private final ApplicationProperties applicationProperties;
        private volatile ResourceBundle bundle;

        public BeanFactory(ApplicationProperties applicationProperties) {
            this.applicationProperties = applicationProperties;
        }

        public void setBundle(ResourceBundle bundle) {
            this.bundle = bundle;
        }

        public I18nHelper getInstance(ApplicationUser user) {
            return new I18nHelper(applicationProperties.getDefaultLocale(), bundle);
        }
    }
}
