/*
 * Pairs a source field id with a string value; JiraTargetRestModel keeps a list of these pairs.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UpdateSourceFieldsRestModel {

    /**
     * Both are plain strings with no defaults, so either may be null, and value is kept as text
     * whatever the field's type.
     */
    @XmlElement(name = "sourceFieldId")
    private String  sourceFieldId;
    @XmlElement(name = "value")
    private String  value;


    public UpdateSourceFieldsRestModel() {
    }

    public String getSourceFieldId() {
        return sourceFieldId;
    }

    public void setSourceFieldId(String sourceFieldId) {
        this.sourceFieldId = sourceFieldId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
