package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * Base of the Jira and Confluence targets of an operation. A null instance id means the target is
 * the local application.
 */
public abstract class OperationTarget extends ExocetEntity
{
    // the application link id of the remote instance (optional)
    private String instanceId;

    public String getInstanceId()
    {
        return instanceId;
    }

    public void setInstanceId(String instanceId)
    {
        this.instanceId = instanceId;
    }

    /**
     * True only for a non-blank instance id: null, "" and "  " all give false.
     */
    public boolean isRemote()
    {
        return instanceId != null && instanceId.trim().length() > 0;
    }
}
