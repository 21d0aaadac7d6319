/*
 * Carries one pair of a field identifier and a value for backup. XStream maps it to a
 * <parent-field> element with field-id and value as attributes. The accessors only store and
 * return the two strings.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("parent-field")
public class UpdateParentFieldBackup {

    @XStreamAlias("field-id")
    @XStreamAsAttribute
    private String fieldId;

    @XStreamAlias("value")
    @XStreamAsAttribute
    private String value;

    public void setFieldId(final String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
