package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the custom field types that hold a list of values: one value per text under the
 * null key; no value at all is null.
 */
public abstract class AbstractMultiCFType extends CustomFieldType {
    protected AbstractMultiCFType(String key) {
        super(key);
    }

    @Override
    public Object getValueFromCustomFieldParams(CustomFieldParams params) {
        List<Object> result = new ArrayList<>();
        for (Object value : params.getValuesForKey(null)) {
            if (value instanceof String) {
                if (!((String) value).trim().isEmpty()) {
                    Object object = getSingularObjectFromString(((String) value).trim());
                    if (object != null) {
                        result.add(object);
                    }
                }
            } else if (value != null) {
                result.add(value);
            }
        }
        return result.isEmpty() ? null : result;
    }
}
