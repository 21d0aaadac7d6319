package com.atlassian.jira.util;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host's date-picker format: dates shown as "dd/MMM/yy" in the host's default
 * locale.
 */
public class DateFieldFormat {
    private final ApplicationProperties applicationProperties;

    public DateFieldFormat(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public String formatDatePicker(Date date) {
        return new SimpleDateFormat("dd/MMM/yy", applicationProperties.getDefaultLocale()).format(date);
    }
}
