/*
 * Jira's Operator also has the history operators WAS, WAS_NOT, WAS_IN, WAS_NOT_IN and CHANGED,
 * which this stub lacks.
 */
package com.atlassian.query.operator;

/**
 * Stand-in for the operators of a JQL terminal clause.
 */
public enum Operator {
    EQUALS("="),
    NOT_EQUALS("!="),
    LIKE("~"),
    NOT_LIKE("!~"),
    IN("in"),
    NOT_IN("not in"),
    IS("is"),
    IS_NOT("is not"),
    GREATER_THAN(">"),
    GREATER_THAN_EQUALS(">="),
    LESS_THAN("<"),
    LESS_THAN_EQUALS("<=");

    private final String displayString;

    Operator(String displayString) {
        this.displayString = displayString;
    }

    public String getDisplayString() {
        return displayString;
    }
}
