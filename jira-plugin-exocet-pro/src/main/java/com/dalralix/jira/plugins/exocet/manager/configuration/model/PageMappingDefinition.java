/*
 * Adds page settings to MappingDefinition: title and body mappings, a flag for copying issue
 * attachments to the page, and two label mapping strings. Getters return the stored values
 * directly, so both mappings stay null until set.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

/**
 * The mappings for an operation.
 */
public class PageMappingDefinition extends MappingDefinition
{
    // default mapping for the title
    private TitleMapping titleMapping;

    // default mapping for the body
    private BodyMapping bodyMapping;

    // should we copy issue attachments to the generated page
    private boolean copyIssueAttachments;

    /**
     * Label mapping kept as one raw string; nothing here parses its format.
     */
    private String labelFieldMappings;

    /**
     * A second raw string stored apart from labelFieldMappings; both are null until set.
     */
    private String labelFreeMappings;


    public TitleMapping getTitleMapping()
    {
        return titleMapping;
    }

    public void setTitleMapping(TitleMapping titleMapping)
    {
        this.titleMapping = titleMapping;
    }

    public BodyMapping getBodyMapping()
    {
        return bodyMapping;
    }

    public void setBodyMapping(BodyMapping bodyMapping)
    {
        this.bodyMapping = bodyMapping;
    }

    /**
     * Uses a get prefix rather than is for a boolean; returns false until set.
     */
    public boolean getCopyIssueAttachments()
    {
        return copyIssueAttachments;
    }

    public void setCopyIssueAttachments(boolean copyIssueAttachments)
    {
        this.copyIssueAttachments = copyIssueAttachments;
    }

    public String getLabelFieldMappings() {
        return labelFieldMappings;
    }

    public void setLabelFieldMappings(String labelFieldMappings) {
        this.labelFieldMappings = labelFieldMappings;
    }

    public String getLabelFreeMappings() {
        return labelFreeMappings;
    }

    public void setLabelFreeMappings(String labelFreeMappings) {
        this.labelFreeMappings = labelFreeMappings;
    }
}
