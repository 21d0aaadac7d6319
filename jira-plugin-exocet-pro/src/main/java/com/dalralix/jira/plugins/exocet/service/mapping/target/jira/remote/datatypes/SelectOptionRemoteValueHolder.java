/*
 * Wraps select options and exposes them as the options themselves, as their value strings, or as
 * references named by those values. Strings and references are each built on first request from
 * the options in order and then cached. The custom-field views return the held options directly,
 * without building either cache.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public class SelectOptionRemoteValueHolder implements RemoteValueHolder {

    /**
     * Null until buildResources runs; the null check marks the cache as unbuilt.
     */
    private List<ResourceRef> resources;
    private List<String> names;
    private final List<RemoteSelectOption> options;

    public SelectOptionRemoteValueHolder(final RemoteSelectOption... values) {
        this.options = Lists.newArrayList(values);
    }

    public SelectOptionRemoteValueHolder(final Collection<RemoteSelectOption> values) {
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
        // For an empty holder this returns null; otherwise it returns the first option object, not
        // its value string.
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
     * Built once; for options with values Red and Blue the result is two references named Red and
     * Blue, in that order.
     */
    private void buildResources() {
        if (resources != null) {
            return;
        }

        resources = Lists.newArrayList();
        for (final RemoteSelectOption option : options) {
            resources.add(ResourceRef.withName(option.getValue()));
        }
    }

    /**
     * Built once from the option values in order and reused by both string views.
     */
    private void buildNames() {
        if (names != null) {
            return;
        }

        names = Lists.newArrayList();
        for (final RemoteSelectOption option : options) {
            names.add(option.getValue());
        }
    }

}
