/*
 * Describes one named page mapping for a target instance, bound by JAXB: a nested title mapping, a
 * nested body mapping, whether issue attachments are copied, and labels drawn either from fields
 * or from plain strings. All properties are bare fields with getters and setters and no
 * validation. Unlike the list getters in MappingRestModel, nothing here creates defaults, so every
 * getter can return null except the two for the boolean flag.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

import com.dalralix.jira.plugins.exocet.rest.admin.model.RestModelWithLabels;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.FieldEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PageMappingRestModel extends RestModelWithLabels
{
    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "description")
    private String description;

    @XmlElement(name = "targetInstanceId")
    private String targetInstanceId;

    /**
     * The nested title and body models stay null when the payload leaves them out, so callers must
     * check before reading their fields.
     */
    @XmlElement(name = "titleMapping")
    private TitleMappingRestModel titleMapping;

    @XmlElement(name = "bodyMapping")
    private BodyMappingRestModel bodyMapping;

    @XmlElement(name = "copyIssueAttachments")
    private boolean copyIssueAttachments;

    @XmlElement(name = "labelFieldMappings")
    private List<FieldEntity> labelFieldMappings;

    @XmlElement(name = "labelFreeMappings")
    private List<String> labelFreeMappings;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public String getTargetInstanceId()
    {
        return targetInstanceId;
    }

    public void setTargetInstanceId(String targetInstanceId)
    {
        this.targetInstanceId = targetInstanceId;
    }

    public TitleMappingRestModel getTitleMapping()
    {
        return titleMapping;
    }

    public void setTitleMapping(TitleMappingRestModel titleMapping)
    {
        this.titleMapping = titleMapping;
    }

    public BodyMappingRestModel getBodyMapping()
    {
        return bodyMapping;
    }

    public void setBodyMapping(BodyMappingRestModel bodyMapping)
    {
        this.bodyMapping = bodyMapping;
    }

    /**
     * This getter and isCopyIssueAttachments return the same field; leaving the element out keeps
     * it false.
     */
    public boolean getCopyIssueAttachments()
    {
        return copyIssueAttachments;
    }

    public boolean isCopyIssueAttachments()
    {
        return copyIssueAttachments;
    }

    public void setCopyIssueAttachments(boolean copyIssueAttachments)
    {
        this.copyIssueAttachments = copyIssueAttachments;
    }

    /**
     * Returns whatever was set, including null; both label lists lack the lazy empty list used in
     * the other models.
     */
    public List<FieldEntity> getLabelFieldMappings()
    {
        return labelFieldMappings;
    }

    public void setLabelFieldMappings(List<FieldEntity> labelFieldMappings)
    {
        this.labelFieldMappings = labelFieldMappings;
    }

    public List<String> getLabelFreeMappings()
    {
        return labelFreeMappings;
    }

    public void setLabelFreeMappings(List<String> labelFreeMappings)
    {
        this.labelFreeMappings = labelFreeMappings;
    }
}
