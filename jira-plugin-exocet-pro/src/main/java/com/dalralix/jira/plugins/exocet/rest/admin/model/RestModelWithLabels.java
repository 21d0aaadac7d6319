/*
 * Adds to the id-bearing base model a set of labels, serialised as labelsToFilter, that its
 * subclasses inherit.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

public abstract class RestModelWithLabels extends RestModelWithId{

    @XmlElement(name="labelsToFilter")
    private Set<String> labelsToFilter;

    /**
     * Creates an empty HashSet on the first read when none is set, so callers can add to the
     * returned set directly and never get null.
     */
    public Set<String> getLabelsToFilter() {
        if (labelsToFilter == null) {
            labelsToFilter = Sets.newHashSet();
        }
        return labelsToFilter;
    }

    public void setLabelsToFilter(Set<String> labelToFilter) {
        this.labelsToFilter = labelToFilter;
    }
}
