/*
 * Holds numbers for a number field. The custom-field views return the Double values themselves,
 * while the string views render each value with Double.toString, built lazily on the first string
 * request and cached. There is no resource form, so the single resource is always null and the
 * resource list is a fresh empty list on each call.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public class NumberRemoteValueHolder implements RemoteValueHolder {
    private final List<Double> values;
    /**
     * Null until buildStrings fills it; the null check marks it as unbuilt.
     */
    private List<String> strings;

    public NumberRemoteValueHolder(final Double... numbers) {
        this.values = Lists.newArrayList(numbers);
    }

    public NumberRemoteValueHolder(final Collection<Double> numbers) {
        this.values = Lists.newArrayList(numbers);
    }

    private static String[] formatNumbers(final Collection<Double> numbers) {
        final String[] result = new String[numbers.size()];
        int index = 0;
        for (Double number : numbers) {
            result[index++] = Double.toString(number);
        }
        return result;
    }

    @Override
    public String asSingleString() {
        buildStrings();
        if (strings.size() > 0) {
            return strings.get(0);
        }
        return null;
    }

    @Override
    public ResourceRef asSingleResource() {
        return null;
    }

    @Override
    public List<String> asStrings() {
        buildStrings();
        return strings;
    }

    @Override
    public List<ResourceRef> asResources() {
        return Lists.newArrayList();
    }

    @Override
    public Object asCustomfieldValue() {
        // Returns the first number as a Double, not as text; an empty holder yields null.
        if (values.size() > 0) {
            return values.get(0);
        }

        return null;
    }

    @Override
    public List<?> asCustomfieldValues() {
        return values;
    }

    /**
     * Built once from the values in order and reused on later string requests.
     */
    private void buildStrings() {
        if (strings != null) {
            return;
        }

        strings = Lists.newArrayList();
        for (Double value : values) {
            // Double.toString always writes a decimal part or an exponent, so 5 becomes "5.0" and
            // 1e7 becomes "1.0E7".
            strings.add(value.toString());
        }
    }

}
