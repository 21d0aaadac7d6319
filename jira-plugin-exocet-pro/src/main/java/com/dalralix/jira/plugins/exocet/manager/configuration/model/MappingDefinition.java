package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * Common part of field and page mapping definitions: a named, labelled set of mappings towards a
 * local or a remote instance.
 */
public abstract class MappingDefinition extends ExocetEntityWithLabels
{
    private String name;

    private String description;

    // the application link id of the target instance, null for the local one
    private String targetInstanceId;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getTargetInstanceId()
    {
        return targetInstanceId;
    }

    public void setTargetInstanceId(String targetInstanceId)
    {
        this.targetInstanceId = targetInstanceId;
    }

    /**
     * True only for a non-blank target instance id: null, "" and "  " all give false.
     */
    public boolean isRemote()
    {
        return targetInstanceId != null && targetInstanceId.trim().length() > 0;
    }
}
