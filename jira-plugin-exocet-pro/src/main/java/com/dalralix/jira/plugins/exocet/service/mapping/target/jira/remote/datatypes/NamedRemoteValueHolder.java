/*
 * Holds resource references directly and derives strings from each reference's name. The string
 * list is built lazily on the first string request and cached. The resource and custom-field views
 * return the held references as they are.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public class NamedRemoteValueHolder implements RemoteValueHolder {
    private List<ResourceRef> resources;
    /**
     * Null until buildStrings runs; this null check is the only marker that the cache is built.
     */
    private List<String> strings;

    public NamedRemoteValueHolder(final ResourceRef... resources) {
        this.resources = Lists.newArrayList(resources);
    }

    public NamedRemoteValueHolder(final Collection<ResourceRef> resources) {
        this.resources = Lists.newArrayList(resources);
    }

    @Override
    public List<ResourceRef> asResources() {
        return resources;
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
        // An empty holder yields null rather than throwing.
        if (resources.size() > 0) {
            return resources.get(0);
        }
        return null;
    }

    @Override
    public List<String> asStrings() {
        buildStrings();
        return strings;
    }

    @Override
    public Object asCustomfieldValue() {
        return asSingleResource();
    }

    @Override
    public List<?> asCustomfieldValues() {
        return asResources();
    }

    /**
     * Built once from the references in order; for references named X and Y, asStrings gives [X,
     * Y] and asSingleString gives X.
     */
    private void buildStrings() {
        if (strings != null) {
            return;
        }

        strings = Lists.newArrayList();

        for (ResourceRef value : resources) {
            strings.add(value.name());
        }
    }

}
