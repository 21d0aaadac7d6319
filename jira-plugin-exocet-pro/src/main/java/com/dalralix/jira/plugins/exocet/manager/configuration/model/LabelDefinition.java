package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * The name and description of an operation for one locale; isDefault marks the label used when no
 * label matches the user's locale.
 */
public class LabelDefinition
{
    private String locale;
    private boolean isDefault;
    private String name;
    private String description;

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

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
}
