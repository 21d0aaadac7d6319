package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's time tracking field: an issue's original and remaining estimates.
 * Durations are written as "1w 2d 3h 4m" (a week of 5 days, a day of 8 hours); a bare number
 * counts minutes. The issue holds estimates in seconds.
 */
public class TimeTrackingSystemField extends OrderableSystemField {
    private static final Pattern PART = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([wdhm]?)");
    private static final long MINUTES_PER_HOUR = 60;
    /**
     * A day is fixed at 8 hours and a week at 5 days here, while the host reads both from its time
     * tracking settings.
     */
    private static final long MINUTES_PER_DAY = 8 * MINUTES_PER_HOUR;
    private static final long MINUTES_PER_WEEK = 5 * MINUTES_PER_DAY;

    TimeTrackingSystemField(String name, FieldLookups lookups) {
        super("timetracking", name, lookups);
    }

    @Override
    Object getValue(Issue issue) {
        if (issue.getOriginalEstimate() == null && issue.getEstimate() == null) {
            return null;
        }
        return new TimeTrackingValue(minutes(issue.getOriginalEstimate()), minutes(issue.getEstimate()));
    }

    /** Puts the issue's estimates into the holder under the field id. */
    public void populateFromIssue(Map<String, Object> fieldValuesHolder, Issue issue) {
        fieldValuesHolder.put(getId(), getValue(issue));
    }

    /**
     * Reads a duration text as the original and remaining estimate and puts it into the
     * parameters under the field id; text that is no duration is refused with an
     * IllegalArgumentException.
     */
    public void populateParamsFromString(Map<String, Object> fieldValuesHolder, String stringValue, Issue issue) {
        Long minutes = parse(stringValue);
        fieldValuesHolder.put(getId(), new TimeTrackingValue(minutes, minutes));
    }

    /** The time tracking value carried by the parameters. */
    public Object getValueFromParams(Map params) {
        Object value = params.get(getId());
        if (value instanceof TimeTrackingValue || value == null) {
            return value;
        }
        Long minutes = parse(string(value));
        return new TimeTrackingValue(minutes, minutes);
    }

    @Override
    public void populateFromParams(Map<String, Object> fieldValuesHolder, Map<String, String[]> parameters) {
        Long original = parse(string(parameters.get(getId() + "_originalestimate")));
        Long remaining = parse(string(parameters.get(getId() + "_remainingestimate")));
        Long legacy = parse(string(parameters.get(getId())));
        if (legacy != null) {
            original = original == null ? legacy : original;
            remaining = remaining == null ? legacy : remaining;
        }
        fieldValuesHolder.put(getId(), original == null && remaining == null ? null : new TimeTrackingValue(original, remaining));
    }

    @Override
    public void updateIssue(FieldLayoutItem fieldLayoutItem, MutableIssue issue, Map fieldValueHolder) {
        if (!fieldValueHolder.containsKey(getId())) {
            return;
        }
        TimeTrackingValue value = (TimeTrackingValue) fieldValueHolder.get(getId());
        issue.setOriginalEstimate(value == null ? null : seconds(value.getOriginalEstimate()));
        issue.setEstimate(value == null ? null : seconds(value.getRemainingEstimate()));
    }

    private static Long minutes(Long seconds) {
        return seconds == null ? null : seconds / 60;
    }

    private static Long seconds(Long minutes) {
        return minutes == null ? null : minutes * 60;
    }

    private static Long parse(String text) {
        if (text == null) {
            return null;
        }
        String rest = text.trim().toLowerCase();
        Matcher matcher = PART.matcher(rest);
        double minutes = 0;
        int end = 0;
        while (matcher.find()) {
            if (!rest.substring(end, matcher.start()).trim().isEmpty()) {
                throw new IllegalArgumentException("Not a duration: " + text);
            }
            double amount = Double.parseDouble(matcher.group(1));
            switch (matcher.group(2)) {
                case "w":
                    minutes += amount * MINUTES_PER_WEEK;
                    break;
                case "d":
                    minutes += amount * MINUTES_PER_DAY;
                    break;
                case "h":
                    minutes += amount * MINUTES_PER_HOUR;
                    break;
                default:
                    // A number with no unit always counts as minutes here, while on the host the
                    // default unit is a time tracking setting.
                    minutes += amount;
            }
            end = matcher.end();
        }
        if (end == 0 || !rest.substring(end).trim().isEmpty()) {
            throw new IllegalArgumentException("Not a duration: " + text);
        }
        return Math.round(minutes);
    }

    static String format(Long minutes) {
        if (minutes == null) {
            return null;
        }
        if (minutes == 0) {
            return "0m";
        }
        StringBuilder text = new StringBuilder();
        long rest = minutes;
        long[] sizes = {MINUTES_PER_WEEK, MINUTES_PER_DAY, MINUTES_PER_HOUR, 1};
        String[] units = {"w", "d", "h", "m"};
        for (int i = 0; i < sizes.length; i++) {
            if (rest >= sizes[i]) {
                text.append(text.length() == 0 ? "" : " ").append(rest / sizes[i]).append(units[i]);
                rest %= sizes[i];
            }
        }
        return text.toString();
    }

    /** Stand-in for a time tracking value: the original and remaining estimates, in minutes. */
    public static class TimeTrackingValue {
        private final Long originalEstimate;
        private final Long remainingEstimate;

        TimeTrackingValue(Long originalEstimate, Long remainingEstimate) {
            this.originalEstimate = originalEstimate;
            this.remainingEstimate = remainingEstimate;
        }

        public Long getOriginalEstimate() {
            return originalEstimate;
        }

        public Long getRemainingEstimate() {
            return remainingEstimate;
        }

        public String getOriginalEstimateDisplayValue() {
            return format(originalEstimate);
        }

        public String getRemainingEstimateDisplayValue() {
            return format(remainingEstimate);
        }

        /** The remaining estimate as text. */
        public String getEstimateDisplayValue() {
            return format(remainingEstimate);
        }

        @Override
        public String toString() {
            return getOriginalEstimateDisplayValue() + " / " + getRemainingEstimateDisplayValue();
        }
    }
}
