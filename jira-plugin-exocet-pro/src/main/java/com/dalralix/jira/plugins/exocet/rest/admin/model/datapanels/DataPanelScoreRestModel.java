package com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One score of a data panel: the field whose value is shown and its label. Both stay null when a
 * payload omits them.
 */
@XmlRootElement
public class DataPanelScoreRestModel
{

    @XmlElement(name = "fieldId")
    private String fieldId;

    @XmlElement(name = "label")
    private String label;

    public String getFieldId()
    {
        return fieldId;
    }

    public void setFieldId(String fieldId)
    {
        this.fieldId = fieldId;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
