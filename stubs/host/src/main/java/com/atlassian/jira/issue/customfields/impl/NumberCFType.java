package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.converters.DoubleConverter;

/**
 * Stand-in for the custom field type that holds a number (a Double).
 */
public class NumberCFType extends CustomFieldType {
    private final DoubleConverter doubleConverter;

    public NumberCFType(String key, DoubleConverter doubleConverter) {
        super(key);
        this.doubleConverter = doubleConverter;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        // Text that is no number gives IllegalArgumentException here; the host's DoubleConverter
        // throws FieldValidationException.
        return doubleConverter.getDouble(string);
    }

    @Override
    public String getStringFromSingularObject(Object value) {
        return value instanceof Double ? doubleConverter.getString((Double) value) : super.getStringFromSingularObject(value);
    }
}
