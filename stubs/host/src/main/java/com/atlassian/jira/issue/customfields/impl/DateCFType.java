package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.customfields.CustomFieldType;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the custom field type that holds a date, written in the date picker format
 * ("dd/MMM/yy" in the host's language).
 */
public class DateCFType extends CustomFieldType {
    private final ApplicationProperties applicationProperties;
    private final String pattern;

    public DateCFType(String key, ApplicationProperties applicationProperties) {
        // Fixed pattern here; the host takes its date picker format from settings.
        this(key, applicationProperties, "dd/MMM/yy");
    }

    DateCFType(String key, ApplicationProperties applicationProperties, String pattern) {
        super(key);
        this.applicationProperties = applicationProperties;
        this.pattern = pattern;
    }

    private SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(pattern, applicationProperties.getDefaultLocale());
        format.setLenient(false);
        return format;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        try {
            return new Timestamp(format().parse(string).getTime());
        } catch (ParseException e) {
            // Unreadable text gives IllegalArgumentException here; the host's date type throws
            // FieldValidationException.
            throw new IllegalArgumentException("Not a date: " + string, e);
        }
    }

    @Override
    public String getStringFromSingularObject(Object value) {
        return value instanceof Date ? format().format((Date) value) : super.getStringFromSingularObject(value);
    }
}
