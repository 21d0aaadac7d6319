package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for a list of values of a JQL clause, as IN and NOT IN take it.
 */
public class MultiValueOperand implements Operand {
    private final List<Operand> values;

    public MultiValueOperand(List<? extends Operand> values) {
        this.values = new ArrayList<>(values);
    }

    public MultiValueOperand(Long... values) {
        this.values = new ArrayList<>();
        for (Long value : values) {
            this.values.add(new SingleValueOperand(value));
        }
    }

    public MultiValueOperand(String... values) {
        this.values = new ArrayList<>();
        for (String value : values) {
            this.values.add(new SingleValueOperand(value));
        }
    }

    public List<Operand> getValues() {
        return new ArrayList<>(values);
    }

    @Override
    public String getDisplayString() {
        return values.stream().map(Operand::getDisplayString).collect(Collectors.joining(", ", "(", ")"));
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
