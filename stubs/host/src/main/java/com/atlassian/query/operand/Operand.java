package com.atlassian.query.operand;

/**
 * Stand-in for the right-hand side of a JQL terminal clause: a value, a list of values, EMPTY or
 * a function.
 */
public interface Operand {
    /** The operand as JQL text. */
    String getDisplayString();
}
