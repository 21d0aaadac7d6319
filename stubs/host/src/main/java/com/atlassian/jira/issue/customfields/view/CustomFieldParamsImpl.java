package com.atlassian.jira.issue.customfields.view;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's custom field params: values by key, given as a collection (the null
 * key) or as a map of keys to a value or a collection of values.
 */
public class CustomFieldParamsImpl implements CustomFieldParams {
    private final CustomField customField;
    private final Map<String, List<Object>> values = new LinkedHashMap<>();

    public CustomFieldParamsImpl(CustomField customField) {
        this.customField = customField;
    }

    public CustomFieldParamsImpl(CustomField customField, Object values) {
        this.customField = customField;
        if (values instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet()) {
                put(entry.getKey() == null ? null : entry.getKey().toString(), entry.getValue());
            }
        } else if (values != null) {
            put(null, values);
        }
    }

    private void put(String key, Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) {
                if (element != null) {
                    list.add(element);
                }
            }
        } else if (value instanceof Object[]) {
            for (Object element : (Object[]) value) {
                if (element != null) {
                    list.add(element);
                }
            }
        } else if (value != null) {
            list.add(value);
        }
        values.put(key, list);
    }

    @Override
    public CustomField getCustomField() {
        return customField;
    }

    @Override
    public Collection<Object> getAllValues() {
        List<Object> all = new ArrayList<>();
        values.values().forEach(all::addAll);
        return all;
    }

    @Override
    public Collection<Object> getValuesForKey(String key) {
        List<Object> list = values.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Replaces every value by its text, as the field's type writes one value. */
    public void transformObjectsToStrings() {
        for (Map.Entry<String, List<Object>> entry : values.entrySet()) {
            List<Object> strings = new ArrayList<>();
            for (Object value : entry.getValue()) {
                strings.add(value instanceof String ? value : customField.getCustomFieldType().getStringFromSingularObject(value));
            }
            entry.setValue(strings);
        }
    }

    @Override
    public String toString() {
        return customField.getId() + "=" + values;
    }
}
