package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira;

/**
 * A score shown on a data panel: the field of the issue whose value is shown and the label shown
 * with it; both are null until set.
 */
public class DataPanelScore {

    private String fieldId;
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
