package com.atlassian.jira.datetime;

/**
 * Stand-in for the host's date/time display styles, each with the pattern this stand-in uses for
 * it.
 */
public enum DateTimeStyle {
    RELATIVE(null),
    COMPLETE("dd/MMM/yy h:mm a"),
    DATE("dd/MMM/yy"),
    TIME("h:mm a"),
    DATE_PICKER("dd/MMM/yy"),
    DATE_TIME_PICKER("dd/MMM/yy h:mm a");

    private final String pattern;

    DateTimeStyle(String pattern) {
        this.pattern = pattern;
    }

    String getPattern() {
        return pattern;
    }
}
