/*
 * Holds plain string values for a remote field and answers each RemoteValueHolder view from one
 * copied list. Subclasses supply the strings through either constructor, and the custom-field
 * views pass straight through to the string views.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public abstract class AbstractStringValueHolder implements RemoteValueHolder {
    private final List<String> values;

    public AbstractStringValueHolder(final String... values) {
        // Copied into a new list, so later changes to the caller's array or collection do not show
        // here.
        this.values = Lists.newArrayList(values);
    }

    public AbstractStringValueHolder(final Collection<String> values) {
        this.values = Lists.newArrayList(values);
    }

    @Override
    public List<ResourceRef> asResources() {
        // Strings have no resource form, so a fresh empty list is returned on each call.
        return Lists.newArrayList();
    }

    @Override
    public String asSingleString() {
        if (values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    @Override
    public ResourceRef asSingleResource() {
        return null;
    }

    @Override
    public List<String> asStrings() {
        return values;
    }

    @Override
    public List<?> asCustomfieldValues() {
        return asStrings();
    }

    @Override
    public Object asCustomfieldValue() {
        return asSingleString();
    }

}
