package com.atlassian.jira.issue.customfields.view;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collection;

/**
 * Stand-in for the values of a custom field as a screen carries them: lists of values by key, the
 * field's own values under the null key (a cascading select's child under "1").
 */
public interface CustomFieldParams {
    CustomField getCustomField();

    /** Every value, of every key. */
    Collection<Object> getAllValues();

    Collection<Object> getValuesForKey(String key);
}
