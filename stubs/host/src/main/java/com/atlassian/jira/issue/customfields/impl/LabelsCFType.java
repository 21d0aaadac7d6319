package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.label.Label;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the custom field type that holds a set of labels; a text holds labels separated
 * by spaces.
 */
public class LabelsCFType extends CustomFieldType {
    /**
     * Jira gets a custom field type's key from its plugin module descriptor, but this stub takes
     * the key as a constructor argument.
     */
    public LabelsCFType(String key) {
        super(key);
    }

    @Override
    public Object getValueFromCustomFieldParams(CustomFieldParams params) {
        Set<Label> labels = new LinkedHashSet<>();
        for (Object value : params.getValuesForKey(null)) {
            if (value instanceof Label) {
                labels.add(new Label(null, null, ((Label) value).getLabel()));
            } else if (value != null) {
                for (String label : value.toString().trim().split("\\s+")) {
                    if (!label.isEmpty()) {
                        labels.add(new Label(null, null, label));
                    }
                }
            }
        }
        return labels.isEmpty() ? null : labels;
    }

    @Override
    public String getStringFromSingularObject(Object value) {
        return value instanceof Label ? ((Label) value).getLabel() : super.getStringFromSingularObject(value);
    }
}
