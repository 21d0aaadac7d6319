package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One activation permission. type carries the permission type constant name as plain text; it is
 * checked only when converted back to the model.
 */
@XmlRootElement
public class OperationActivationPermissionRestModel {

    @XmlElement(name = "type")
    private String type;
    @XmlElement(name = "value")
    private String value;

    public OperationActivationPermissionRestModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
