package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.MultipleCustomFieldType;
import com.atlassian.jira.issue.customfields.manager.OptionsManager;

/**
 * Stand-in for the custom field type that holds one option, written as its option id.
 */
public class SelectCFType extends CustomFieldType implements MultipleCustomFieldType {
    private final OptionsManager optionsManager;

    public SelectCFType(String key, OptionsManager optionsManager) {
        super(key);
        this.optionsManager = optionsManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return "-1".equals(string) ? null : optionsManager.findByOptionId(Long.valueOf(string));
    }
}
