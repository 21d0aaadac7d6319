package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.config.properties.ApplicationProperties;

/**
 * Stand-in for the custom field type that holds a date and time, written in the date time picker
 * format ("dd/MMM/yy h:mm a" in the host's language).
 */
public class DateTimeCFType extends DateCFType {
    public DateTimeCFType(String key, ApplicationProperties applicationProperties) {
        super(key, applicationProperties, "dd/MMM/yy h:mm a");
    }
}
