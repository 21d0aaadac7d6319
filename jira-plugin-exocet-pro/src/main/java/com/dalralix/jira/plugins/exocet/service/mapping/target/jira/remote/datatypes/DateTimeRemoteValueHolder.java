/*
 * Formats each date as a timestamp to millisecond precision with a numeric zone offset, then holds
 * the results as plain strings through the shared string holder.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class DateTimeRemoteValueHolder extends AbstractStringValueHolder {

    /**
     * The Z letter writes the offset in numeric form such as +0100, so each result has the shape
     * yyyy-MM-ddTHH:mm:ss.SSS followed by that offset.
     */
    private final static SimpleDateFormat SYSTEM_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);

    public DateTimeRemoteValueHolder(final Date... dates) {
        super(formatDates(Lists.newArrayList(dates)));
    }

    public DateTimeRemoteValueHolder(final Collection<Date> dates) {
        super(formatDates(dates));
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe; dates are rendered in
     * the formatter's default time zone.
     */
    private static synchronized String[] formatDates(final Collection<Date> dates) {
        final String[] result = new String[dates.size()];
        int index = 0;
        for (Date date : dates) {
            result[index++] = SYSTEM_DATE_FORMAT.format(date);
        }
        return result;
    }

}
