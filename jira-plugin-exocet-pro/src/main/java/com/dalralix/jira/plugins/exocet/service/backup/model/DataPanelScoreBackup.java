package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One data panel score, written as a data-panel-score element with fieldId and label attributes.
 * Null strings are omitted.
 */
@XStreamAlias("data-panel-score")
public class DataPanelScoreBackup {

    @XStreamAlias("fieldId")
    @XStreamAsAttribute
    private String fieldId;

    @XStreamAlias("label")
    @XStreamAsAttribute
    private String label;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
