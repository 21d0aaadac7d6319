package com.atlassian.jira.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the host's date/time formatter: formats and parses with the pattern of its style
 * in the host's locale. The relative style formats like the complete style and cannot parse.
 */
public class DateTimeFormatter {
    private final DateTimeStyle style;
    private final Locale locale;

    public DateTimeFormatter(DateTimeStyle style, Locale locale) {
        this.style = style;
        this.locale = locale;
    }

    public DateTimeFormatter withStyle(DateTimeStyle style) {
        return new DateTimeFormatter(style, locale);
    }

    public DateTimeFormatter forLoggedInUser() {
        return this;
    }

    public String format(Date date) {
        if (date == null) {
            return null;
        }
        String pattern = style.getPattern() == null ? DateTimeStyle.COMPLETE.getPattern() : style.getPattern();
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    public Date parse(String text) {
        if (style.getPattern() == null) {
            throw new UnsupportedOperationException("The " + style + " style cannot parse");
        }
        SimpleDateFormat format = new SimpleDateFormat(style.getPattern(), locale);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot parse '" + text + "' as " + style, e);
        }
    }
}
