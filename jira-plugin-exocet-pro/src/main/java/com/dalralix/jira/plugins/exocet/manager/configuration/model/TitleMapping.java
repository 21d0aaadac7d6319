package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * mode stays null until set, and nothing here ties content or sourceFieldId to the chosen mode.
 */
public class TitleMapping
{
    private String content;
    private String sourceFieldId;
    private TitleMappingMode mode;

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getSourceFieldId()
    {
        return sourceFieldId;
    }

    public void setSourceFieldId(String sourceFieldId)
    {
        this.sourceFieldId = sourceFieldId;
    }

    public TitleMappingMode getMode()
    {
        return mode;
    }

    public void setMode(TitleMappingMode mode)
    {
        this.mode = mode;
    }
}
