/*
 * Converts a source value into a java.util.Date for a target field by trying a chain of parsers
 * until one yields a date. convertValue trims the value and gives up on an empty string. It then
 * tries the logged-in user's formatter, then each DateTimeStyle in stylesByPriority, then each
 * DateFormat in dateFormatList, and returns the first defined result. Both lists live in a Spring
 * component that is a singleton by default, so they are shared across calls.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.datetime.DateTimeFormatterFactory;
import com.atlassian.jira.datetime.DateTimeStyle;
import com.atlassian.jira.issue.Issue;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.utils.DateFormatterUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToDateAdapter extends AbstractValuesAdapter<Date> {

    /**
     * Pattern for the last stage of parsing: four-digit year, month, day, 24-hour time and
     * milliseconds.
     */
    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Order matters: the first style whose parse succeeds wins, so text that several styles accept
     * resolves to the earliest one listed.
     */
    private List<DateTimeStyle> stylesByPriority = Lists.newArrayList(
            DateTimeStyle.DATE_TIME_PICKER,
            DateTimeStyle.COMPLETE,
            DateTimeStyle.DATE_PICKER,
            DateTimeStyle.TIME,
            DateTimeStyle.DATE,
            DateTimeStyle.RELATIVE
    );

    /**
     * SimpleDateFormat is not thread-safe, and this list is shared by every call on the component,
     * so each entry is locked while it parses.
     */
    private List<DateFormat> dateFormatList = Lists.newArrayList((DateFormat) new SimpleDateFormat(TIMESTAMP_PATTERN));

    private final DateTimeFormatterFactory dateTimeFormatterFactory;

    @Autowired
    public StringToDateAdapter(final @ComponentImport DateTimeFormatterFactory dateTimeFormatterFactory) {
        super(Date.class, String.class);
        this.dateTimeFormatterFactory = dateTimeFormatterFactory;
    }

    @Override
    public com.atlassian.fugue.Option<Date> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) {
            return com.atlassian.fugue.Option.none();
        }

        // Try to parse first with the preferred style
        com.atlassian.fugue.Option<Date> dateResult =  DateFormatterUtils.parse(dateTimeFormatterFactory.formatter().forLoggedInUser(), value);

        if(dateResult.isDefined()) {
            return dateResult;
        }

        // else try all styles one by one
        for (DateTimeStyle style : stylesByPriority) {
            dateResult = DateFormatterUtils.parse(dateTimeFormatterFactory.formatter().withStyle(style), value);

            if(dateResult.isDefined()) {
                return dateResult;
            }
        }

        // then try all simple date format one by one
        for (DateFormat dateFormat : dateFormatList) {
            // Locking the shared format instance keeps concurrent conversions from corrupting its
            // internal calendar state.
            synchronized (dateFormat) {
                dateResult = DateFormatterUtils.parse(dateFormat, value);
            }
            if(dateResult.isDefined()) {
                return dateResult;
            }
        }

        // No formatter or pattern accepted the text.
        return com.atlassian.fugue.Option.none();
    }

}
