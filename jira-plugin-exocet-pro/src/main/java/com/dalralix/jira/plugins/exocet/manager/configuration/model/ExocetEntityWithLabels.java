/*
 * Base entity that adds a set of string labels to ExocetEntity.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.google.common.collect.Sets;

import java.util.Set;

public abstract class ExocetEntityWithLabels extends ExocetEntity
{
    public Set<String> getLabels()
    {
        // Creates and stores an empty set on first read, so this getter never returns null. Labels
        // added to the returned set stay on the entity.
        if (labels == null) labels = Sets.newHashSet();
        return labels;
    }

    public void setLabels(Set<String> labels)
    {
        this.labels = labels;
    }

    private Set<String> labels;
}
