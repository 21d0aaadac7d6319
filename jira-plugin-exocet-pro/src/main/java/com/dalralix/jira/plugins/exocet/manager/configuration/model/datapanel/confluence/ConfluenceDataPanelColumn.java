/*
 * Settings for one column of a Confluence data panel: a field id, link-format and linkable flags,
 * and a column-name override flag with its name. It matches LocalJiraDataPanelColumn without the
 * footer fields.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence;

public class ConfluenceDataPanelColumn {

    private String fieldId;
    private boolean hasLinkFormat;
    private boolean isLinkable;
    private boolean overrideColumnName;
    private String columnName;

    /**
     * Leaves fieldId and columnName null and every flag false; the setters fill them in
     * afterwards.
     */
    public ConfluenceDataPanelColumn() {

    }

    /**
     * Sets only fieldId; the flags stay false and columnName stays null.
     */
    public ConfluenceDataPanelColumn(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public boolean hasLinkFormat() {
        return hasLinkFormat;
    }

    public void setHasLinkFormat(boolean hasLinkFormat) {
        this.hasLinkFormat = hasLinkFormat;
    }

    public boolean isLinkable() {
        return isLinkable;
    }

    /**
     * Writes the isLinkable field, which the getter of the same name returns.
     */
    public void setLinkable(boolean linkable) {
        isLinkable = linkable;
    }

    public boolean isOverrideColumnName() {
        return overrideColumnName;
    }

    public void setOverrideColumnName(boolean overrideColumnName) {
        this.overrideColumnName = overrideColumnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
