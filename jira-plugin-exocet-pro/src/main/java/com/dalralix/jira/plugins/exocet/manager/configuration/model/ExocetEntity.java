package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * Base of every stored configuration model: carries the database id, null until the entity has
 * been saved or read back.
 */
public abstract class ExocetEntity
{
    private Integer id;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }
}
