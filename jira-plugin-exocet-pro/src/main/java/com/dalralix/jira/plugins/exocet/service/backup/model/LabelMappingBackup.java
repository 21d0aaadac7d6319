/*
 * Holds two strings that XStream writes as field-mapping and free-mapping child elements inside a
 * label-mapping element, which a page mapping definition carries for labels.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("label-mapping")
public class LabelMappingBackup {

    @XStreamAlias("field-mapping")
    private String fieldMapping;

    @XStreamAlias("free-mapping")
    private String freeMapping;

    public String getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(String fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public String getFreeMapping() {
        return freeMapping;
    }

    public void setFreeMapping(String freeMapping) {
        this.freeMapping = freeMapping;
    }
}
