package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * One permission of an activation configuration: its kind and the value it is checked against
 * (for example a group or role); both are null until set.
 */
public class ActivationPermission
{
    private ActivationPermissionType type;
    private String value;

    public ActivationPermissionType getType()
    {
        return type;
    }

    public void setType(ActivationPermissionType type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
