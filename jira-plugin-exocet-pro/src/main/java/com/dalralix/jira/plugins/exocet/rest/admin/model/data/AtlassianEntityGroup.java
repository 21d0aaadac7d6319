/*
 * Holds a label and a list of entities as one named group. The constructor starts with an empty
 * list, and both add methods create a new list if setChildren was given null, so adding always has
 * a list to write to. setChildren stores the list as passed, so later additions go into that
 * caller's list.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class AtlassianEntityGroup {

    @XmlElement(name="label")
    private String label;

    @XmlElement(name="children")
    private List<AtlassianEntity> children;

    public AtlassianEntityGroup(String label) {
        this.label = label;
        this.children = Lists.newArrayList();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<AtlassianEntity> getChildren() {
        return children;
    }

    public void setChildren(List<AtlassianEntity> children) {
        this.children = children;
    }

    public void addChild(AtlassianEntity child) {
        if (this.children == null) {
            this.children = Lists.newArrayList();
        }
        this.children.add(child);
    }

    /**
     * Appends every entry in the given order; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addChildren(List<AtlassianEntity> children) {
        if (this.children == null) {
            this.children = Lists.newArrayList();
        }
        this.children.addAll(children);
    }
}
