package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.MultipleCustomFieldType;
import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the custom field type that holds a parent option and one of its child options: a
 * map with the parent under the null key and the child under "1", each written as its option id.
 */
public class CascadingSelectCFType extends CustomFieldType implements MultipleCustomFieldType {
    private final OptionsManager optionsManager;

    public CascadingSelectCFType(String key, OptionsManager optionsManager) {
        super(key);
        this.optionsManager = optionsManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return "-1".equals(string) ? null : optionsManager.findByOptionId(Long.valueOf(string));
    }

    /** A child that is not under the parent is left out. */
    @Override
    public Object getValueFromCustomFieldParams(CustomFieldParams params) {
        Option parent = option(params, null);
        if (parent == null) {
            return null;
        }
        Map<String, Option> value = new HashMap<>();
        value.put(null, parent);
        Option child = option(params, "1");
        if (child != null && parent.equals(child.getParentOption())) {
            value.put("1", child);
        }
        return value;
    }

    private Option option(CustomFieldParams params, String key) {
        for (Object value : params.getValuesForKey(key)) {
            if (value instanceof Option) {
                return (Option) value;
            }
            if (value != null && !value.toString().trim().isEmpty()) {
                return (Option) getSingularObjectFromString(value.toString().trim());
            }
        }
        return null;
    }
}
