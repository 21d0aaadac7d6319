package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The label of an operation for one locale. locale, default and name are attributes of the label
 * element, while description is a child element.
 */
@XStreamAlias("label")
public class LabelBackup {

    @XStreamAsAttribute
    @XStreamAlias("locale")
    private String locale;

    /**
     * Primitive boolean, so an absent attribute reads as false.
     */
    @XStreamAsAttribute
    @XStreamAlias("default")
    private boolean isDefault;

    @XStreamAsAttribute
    @XStreamAlias("name")
    private String name;

    @XStreamAlias("description")
    private String description;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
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
}
