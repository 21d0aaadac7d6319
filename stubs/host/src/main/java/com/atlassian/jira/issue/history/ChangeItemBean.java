package com.atlassian.jira.issue.history;

/**
 * Stand-in for one item of an issue's change history: the field (of type "jira" or "custom") and
 * its old and new values, raw and as text.
 */
public class ChangeItemBean {
    private final String fieldType;
    private final String field;
    private final String from;
    private final String fromString;
    private final String to;
    private final String toString;

    public ChangeItemBean(String fieldType, String field, String from, String fromString, String to, String toString) {
        this.fieldType = fieldType;
        this.field = field;
        this.from = from;
        this.fromString = fromString;
        this.to = to;
        this.toString = toString;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getField() {
        return field;
    }

    public String getFrom() {
        return from;
    }

    public String getFromString() {
        return fromString;
    }

    public String getTo() {
        return to;
    }

    public String getToString() {
        return toString;
    }

    @Override
    public String toString() {
        return fieldType + ":" + field + " [" + fromString + " -> " + toString + "]";
    }
}
