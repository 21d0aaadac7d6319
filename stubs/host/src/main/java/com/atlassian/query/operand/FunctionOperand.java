package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a function call in a JQL clause, such as currentUser().
 */
public class FunctionOperand implements Operand {
    private final String name;
    private final List<String> args;

    public FunctionOperand(String name, List<String> args) {
        this.name = name;
        this.args = new ArrayList<>(args);
    }

    public String getName() {
        return name;
    }

    public List<String> getArgs() {
        return new ArrayList<>(args);
    }

    @Override
    public String getDisplayString() {
        return name + "(" + String.join(", ", args) + ")";
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
