package com.atlassian.query.operand;

/**
 * Stand-in for one value of a JQL clause, text or a number.
 */
public class SingleValueOperand implements Operand {
    private final String stringValue;
    private final Long longValue;

    public SingleValueOperand(String stringValue) {
        this.stringValue = stringValue;
        this.longValue = null;
    }

    public SingleValueOperand(Long longValue) {
        this.stringValue = null;
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    /** The value as text, whether given as text or as a number. */
    public String getValue() {
        return longValue != null ? longValue.toString() : stringValue;
    }

    /** Numbers and simple words as they are, any other text in double quotes. */
    @Override
    public String getDisplayString() {
        if (longValue != null) {
            return longValue.toString();
        }
        if (stringValue.matches("[A-Za-z0-9_.\\-]+")) {
            return stringValue;
        }
        return "\"" + stringValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
