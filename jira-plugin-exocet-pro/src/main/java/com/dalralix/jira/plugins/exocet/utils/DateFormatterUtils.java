/*
 * Parses date strings with either a Jira DateTimeFormatter or a java.text DateFormat. Any
 * exception becomes Option.none(), and through Option.option a null parse result becomes none too,
 * so callers never handle a parse failure directly.
 */
package com.dalralix.jira.plugins.exocet.utils;

import com.atlassian.fugue.Option;
import com.atlassian.jira.datetime.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date parsing helpers returning an empty Option when the value cannot be parsed.
 */
public class DateFormatterUtils {
    public static Option<Date> parse(DateTimeFormatter dateTimeFormatter, String value) {
        try {
            return Option.option(dateTimeFormatter.parse(value));
        } catch (Exception e) {
            return Option.none();
        }
    }

    public static Option<Date> parse(DateFormat dateFormat, String value) {
        try {
            return Option.option(dateFormat.parse(value));
        } catch (Exception e) {
            return Option.none();
        }
    }

}
