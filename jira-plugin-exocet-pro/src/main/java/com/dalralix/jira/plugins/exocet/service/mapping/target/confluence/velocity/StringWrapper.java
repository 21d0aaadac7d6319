package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.velocity;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Template value for a field rendered as text. The no-arg form is the empty value. Printed in a
 * template it shows its texts joined with ", ", so ["A","B"] gives "A, B" and the empty value
 * gives "".
 */
public class StringWrapper extends ValueWrapper {

    private final List<String> values;

    public StringWrapper() {
        this.values = Lists.newArrayList();
    }

    public StringWrapper(List<String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return Joiner.on(", ").useForNull("").join(values);
    }
}
