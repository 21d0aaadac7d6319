package com.atlassian.jira.datetime;

import com.atlassian.jira.config.properties.ApplicationProperties;

/**
 * Stand-in for the host's formatter factory: formatters in the relative style and the host's
 * default locale.
 */
public class DateTimeFormatterFactory {
    private final ApplicationProperties applicationProperties;

    public DateTimeFormatterFactory(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public DateTimeFormatter formatter() {
        return new DateTimeFormatter(DateTimeStyle.RELATIVE, applicationProperties.getDefaultLocale());
    }
}
