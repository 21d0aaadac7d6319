/*
 * Holds one page mapping definition as a page-mapping-definition XML element for XStream. The id,
 * name, target instance and attachment flag are attributes. The description and the title, body
 * and label mappings are nested child elements. The labels-to-filter strings are repeated
 * children. Every object field, including the set, may be null because none is initialized here.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Set;

@XStreamAlias("page-mapping-definition")
public class PageMappingDefinitionBackup {

    @XStreamAsAttribute
    @XStreamAlias("id")
    private Integer id;

    @XStreamAsAttribute
    @XStreamAlias("name")
    private String name;

    /**
     * Written as a child element rather than an attribute, unlike name.
     */
    @XStreamAlias("description")
    private String description;

    /**
     * Implicit set: each string is its own labelsToFilter child and duplicates are kept only once.
     */
    @XStreamImplicit(itemFieldName = "labelsToFilter")
    private Set<String> labelsToFilter;

    @XStreamAsAttribute
    @XStreamAlias("target-instance-id")
    private String targetInstanceId;

    /**
     * Primitive flag, always written and false by default.
     */
    @XStreamAsAttribute
    @XStreamAlias("copy-issue-attachments")
    private boolean copyIssueAttachments;

    @XStreamAlias("title-mapping")
    private TitleMappingBackup titleMapping;

    @XStreamAlias("body-mapping")
    private BodyMappingBackup bodyMapping;

    @XStreamAlias("label-mapping")
    private LabelMappingBackup labelMapping;

    public Set<String> getLabelsToFilter() {
        return labelsToFilter;
    }

    public void setLabelsToFilter(Set<String> labelsToFilter) {
        this.labelsToFilter = labelsToFilter;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetInstanceId() {
        return this.targetInstanceId;
    }
    public void setTargetInstanceId(String targetInstanceId) {
        this.targetInstanceId = targetInstanceId;
    }

    public TitleMappingBackup getTitleMapping() {
        return titleMapping;
    }

    public void setTitleMapping(TitleMappingBackup titleMapping) {
        this.titleMapping = titleMapping;
    }

    public BodyMappingBackup getBodyMapping() {
        return bodyMapping;
    }

    public void setBodyMapping(BodyMappingBackup bodyMapping) {
        this.bodyMapping = bodyMapping;
    }

    /**
     * Both getCopyIssueAttachments and isCopyIssueAttachments return the same field, so either
     * accessor form reads the flag.
     */
    public boolean getCopyIssueAttachments() {
        return copyIssueAttachments;
    }

    public boolean isCopyIssueAttachments() {
        return copyIssueAttachments;
    }
    public void setCopyIssueAttachments(boolean copyIssueAttachments) {
        this.copyIssueAttachments = copyIssueAttachments;
    }

    public LabelMappingBackup getLabelMapping() {
        return labelMapping;
    }

    public void setLabelMapping(LabelMappingBackup labelMapping) {
        this.labelMapping = labelMapping;
    }
}
