/*
 * Holds user names and exposes them either as the names or as resource references built from each
 * name. The references are built lazily on the first resource request and then cached. The
 * custom-field views return those references rather than the bare names.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public class UserRemoteValueHolder implements RemoteValueHolder {
    private final List<String> names;
    /**
     * Null until buildResources runs; the null check marks it as unbuilt.
     */
    private List<ResourceRef> resources;

    public UserRemoteValueHolder(final String... values) {
        this.names = Lists.newArrayList(values);
    }

    public UserRemoteValueHolder(final Collection<String> values) {
        this.names = Lists.newArrayList(values);
    }

    @Override
    public List<ResourceRef> asResources() {
        buildResources();
        return resources;
    }

    @Override
    public String asSingleString() {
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
        return names;
    }

    @Override
    public Object asCustomfieldValue() {
        // For names u1 and u2 this yields a reference named u1; an empty holder yields null.
        return asSingleResource();
    }

    @Override
    public List<?> asCustomfieldValues() {
        return asResources();
    }

    private void buildResources() {
        // Built once from the names in order and reused after that, so later calls return the same
        // list.
        if (resources != null) {
            return;
        }

        resources = Lists.newArrayList();
        for (final String name : names) {
            resources.add(ResourceRef.withName(name));
        }
    }

}
