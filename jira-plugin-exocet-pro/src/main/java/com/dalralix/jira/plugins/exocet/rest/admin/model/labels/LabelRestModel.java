package com.dalralix.jira.plugins.exocet.rest.admin.model.labels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A label that entities can be filtered by, as an id and the text shown.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LabelRestModel {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "label")
    private String label;

    public LabelRestModel(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
