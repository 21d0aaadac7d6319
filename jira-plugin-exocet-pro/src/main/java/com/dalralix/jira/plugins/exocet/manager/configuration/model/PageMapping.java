package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * The mapping for a single field
 */
public abstract class PageMapping
{
    // the mapped field id
    private String targetFieldId;

    /**
     * Leaves targetFieldId null until setTargetFieldId is called.
     */
    public PageMapping()
    {
    }

    public PageMapping(String targetFieldId)
    {
        this.targetFieldId = targetFieldId;
    }
    public String getTargetFieldId()
    {
        return targetFieldId;
    }

    public void setTargetFieldId(String targetFieldId)
    {
        this.targetFieldId = targetFieldId;
    }
}
