package com.dalralix.jira.plugins.exocet.rest.admin.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * Base of the REST models of stored entities. The id is null for an entity that is not created
 * yet.
 */
public abstract class RestModelWithId {

    @XmlElement(name="id")
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
