package com.atlassian.jira.issue.customfields.converters;

import java.math.BigDecimal;

/**
 * Stand-in for the host's number converter: numbers as text and back, without grouping.
 */
public class DoubleConverter {
    public DoubleConverter() {
    }

    /** A whole number is written without decimals ("3"), any other with its decimals ("2.5"). */
    public String getString(Double value) {
        if (value == null) {
            return "";
        }
        return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    }

    /** The number of the text; text that is no number is refused with an IllegalArgumentException. */
    public Double getDouble(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + text, e);
        }
    }
}
