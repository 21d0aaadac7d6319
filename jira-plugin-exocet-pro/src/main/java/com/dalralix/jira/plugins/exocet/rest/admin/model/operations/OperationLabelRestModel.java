package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The name and description of an operation for one locale. defaultLabel marks the label used when
 * none matches the user's locale and is false when a payload omits it.
 */
@XmlRootElement
public class OperationLabelRestModel {

    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "description")
    private String description;
    @XmlElement(name = "locale")
    private String locale;
    @XmlElement(name = "defaultLabel")
    private boolean defaultLabel;

    public OperationLabelRestModel() {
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

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(boolean defaultLabel) {
        this.defaultLabel = defaultLabel;
    }
}
