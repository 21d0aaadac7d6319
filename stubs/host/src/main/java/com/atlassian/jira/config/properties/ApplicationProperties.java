package com.atlassian.jira.config.properties;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's application properties: string and text values by key, set by the
 * host. The default locale is the one stored under "jira.i18n.default.locale" (a language tag),
 * English when none is stored.
 */
public class ApplicationProperties {
    private static final String DEFAULT_LOCALE = "jira.i18n.default.locale";

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public ApplicationProperties() {
    }

    public void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key) {
        return values.get(key);
    }

    public String getText(String key) {
        return values.get(key);
    }

    public String getDefaultBackedString(String key) {
        return values.get(key);
    }

    public Locale getDefaultLocale() {
        String tag = values.get(DEFAULT_LOCALE);
        return tag == null ? Locale.ENGLISH : Locale.forLanguageTag(tag.replace('_', '-'));
    }
}
