/*
 * Formats each date as a day-only string with the pattern yyyy-MM-dd, then holds the results as
 * plain strings through the shared string holder.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class DateRemoteValueHolder extends AbstractStringValueHolder {

    private final static SimpleDateFormat SYSTEM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public DateRemoteValueHolder(final Date... dates) {
        super(formatDates(Lists.newArrayList(dates)));
    }

    public DateRemoteValueHolder(final Collection<Date> dates) {
        super(formatDates(dates));
    }

    /**
     * Synchronized because the static SimpleDateFormat is not thread-safe and is shared by every
     * instance; the output array keeps the input order.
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
