package com.atlassian.query.operand;

/**
 * Stand-in for EMPTY (or NULL) in a JQL clause: no value.
 */
public class EmptyOperand implements Operand {
    public static final EmptyOperand EMPTY = new EmptyOperand();

    @Override
    public String getDisplayString() {
        return "EMPTY";
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
