package com.atlassian.jira.web.action.admin.translation;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's translation manager: custom field names per language, set by the host;
 * none when a field has no name in that language.
 */
public class TranslationManager {
    private final Map<String, String> customFieldNames = new ConcurrentHashMap<>();

    public TranslationManager() {
    }

    public void setCustomFieldNameTranslation(CustomField customField, Locale locale, String name) {
        customFieldNames.put(customField.getId() + "/" + locale.toLanguageTag(), name);
    }

    public String getCustomFieldNameTranslation(CustomField customField, Locale locale) {
        return customFieldNames.get(customField.getId() + "/" + locale.toLanguageTag());
    }
}
