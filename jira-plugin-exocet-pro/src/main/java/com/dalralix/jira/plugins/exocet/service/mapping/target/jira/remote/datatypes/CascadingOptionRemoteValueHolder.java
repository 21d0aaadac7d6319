/*
 * Wraps cascading select options and exposes them as the options themselves, as value strings, or
 * as resource references named by those values. The strings and references are built lazily from
 * the options on first request and cached in their fields, so repeated calls return the same list.
 * The custom-field views skip that step and return the held options directly. Only each option's
 * own value is read here, so a child set on an option does not appear in the string or resource
 * views.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public class CascadingOptionRemoteValueHolder implements RemoteValueHolder {
    /**
     * Null until buildResources runs; the null check is what marks the cache as not yet built.
     */
    private List<ResourceRef> resources;
    private List<String> names;
    private final List<RemoteCascadingOption> options;

    public CascadingOptionRemoteValueHolder(final RemoteCascadingOption... values) {
        this.options = Lists.newArrayList(values);
    }

    public CascadingOptionRemoteValueHolder(final Collection<RemoteCascadingOption> values) {
        this.options = Lists.newArrayList(values);
    }

    @Override
    public List<ResourceRef> asResources() {
        buildResources();
        return resources;
    }

    @Override
    public String asSingleString() {
        buildNames();
        if (names.size() > 0) {
            return names.get(0);
        }
        return null;
    }

    @Override
    public ResourceRef asSingleResource() {
        buildResources();
        if (resources.size() > 0) {
            return resources.get(0);
        }
        return null;
    }

    @Override
    public List<String> asStrings() {
        buildNames();
        return names;
    }

    @Override
    public Object asCustomfieldValue() {
        // An empty holder yields null rather than throwing; otherwise the first option object is
        // returned, not its value string.
        if (options.size() > 0) {
            return options.get(0);
        }

        return null;
    }

    @Override
    public List<?> asCustomfieldValues() {
        return options;
    }

    /**
     * Fills the cache once, using the value rather than the id; for options with values A and B it
     * yields two references named A and B, in that order.
     */
    private void buildResources() {
        if (resources != null) {
            return;
        }

        resources = Lists.newArrayList();
        for (final RemoteCascadingOption option : options) {
            resources.add(ResourceRef.withName(option.getValue()));
        }
    }

    private void buildNames() {
        if (names != null) {
            return;
        }

        names = Lists.newArrayList();
        for (final RemoteCascadingOption option : options) {
            names.add(option.getValue());
        }
    }

}
