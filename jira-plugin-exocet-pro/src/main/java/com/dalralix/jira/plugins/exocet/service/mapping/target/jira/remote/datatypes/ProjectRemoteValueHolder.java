/*
 * Holds project resource references and derives strings from each reference's key rather than its
 * name. Strings are built lazily on the first string request and then cached. The resource and
 * custom-field views return the references exactly as held.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;

import java.util.Collection;
import java.util.List;

public class ProjectRemoteValueHolder implements RemoteValueHolder {
    private List<ResourceRef> resources;
    /**
     * Null until buildStrings runs; the null check marks it as unbuilt.
     */
    private List<String> strings;

    public ProjectRemoteValueHolder(final ResourceRef... resources) {
        this.resources = Lists.newArrayList(resources);
    }

    public ProjectRemoteValueHolder(final Collection<ResourceRef> resources) {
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
    public List<?> asCustomfieldValues() {
        return asResources();
    }

    @Override
    public Object asCustomfieldValue() {
        return asSingleResource();
    }

    private void buildStrings() {
        if (strings != null) {
            return;
        }

        strings = Lists.newArrayList();

        for (ResourceRef value : resources) {
            // Reads the key, not the name, so the string views give each project's key; for
            // references with keys A and B, asStrings gives [A, B].
            strings.add(value.key());
        }
    }

}
