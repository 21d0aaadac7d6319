/*
 * Holds a labelled list of AtlassianEntity items, mapped by JAXB to "label" and "children"
 * elements. The constructor starts the list empty, and both add methods first recreate it if
 * setChildren left it null.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.jira;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class AtlassianEntityGroup {

    @XmlElement (name = "label")
    private String label;

    @XmlElement (name = "children")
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

    /**
     * Null is accepted here; the next addChild or addChildren call replaces it with a new empty
     * list.
     */
    public void setChildren(List<AtlassianEntity> children) {
        this.children = children;
    }

    public void addChild(AtlassianEntity entity) {
        if (children == null) {
            children = Lists.newArrayList();
        }
        children.add(entity);
    }

    /**
     * Appends in the given order onto whichever list is currently held, including one passed to
     * setChildren.
     */
    public void addChildren(List<AtlassianEntity> childrenToAdd) {
        if (children == null) {
            children = Lists.newArrayList();
        }
        children.addAll(childrenToAdd);
    }
}
