/*
 * Describes a page mapping for analytics: its id, name, description, title and body mappings,
 * label mappings and two flags. Every member stores or returns its value unchanged, with no
 * defaults created.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMapping;

public class PageMappingAnalytics extends EntityWithLabelsAnalytics {

    /**
     * Boxed Integer, so null marks a mapping with no id; ConfluenceTargetAnalytics refers to a
     * mapping through an Integer id of the same kind.
     */
    private Integer id;

    private String description;

    private TitleMapping titleMapping;
    private BodyMapping bodyMapping;
    private String name;
    /**
     * Own remote flag, since this class extends EntityWithLabelsAnalytics rather than
     * OperationTargetAnalytics.
     */
    private boolean        isRemote;
    private boolean        copyIssueAttachments;
    /**
     * Label mappings are held as single Strings, not lists, and nothing here parses them.
     */
    private String labelFieldMappings;
    private String labelFreeMappings;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TitleMapping getTitleMapping() {
        // Title and body mappings are returned as stored and stay null until set.
        return titleMapping;
    }

    public void setTitleMapping(TitleMapping titleMapping) {
        this.titleMapping = titleMapping;
    }

    public BodyMapping getBodyMapping() {
        return bodyMapping;
    }

    public void setBodyMapping(BodyMapping bodyMapping) {
        this.bodyMapping = bodyMapping;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public void setCopyIssueAttachments(final boolean copyIssueAttachments) {
        this.copyIssueAttachments = copyIssueAttachments;
    }

    public boolean isCopyIssueAttachments() {
        return copyIssueAttachments;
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
