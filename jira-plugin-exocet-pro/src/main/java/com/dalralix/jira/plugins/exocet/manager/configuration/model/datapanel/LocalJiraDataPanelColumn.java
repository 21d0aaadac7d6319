/*
 * Settings for one column of a local Jira data panel. It holds the field id shown, link-format and
 * linkable flags, an optional column-name override, and footer text with its label and a
 * visibility flag. LocalJiraDataPanel stores these in its columns list, and the class does nothing
 * beyond holding values.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel;

public class LocalJiraDataPanelColumn {

    private String fieldId;
    /**
     * The explicit false initialisers match the Java default; showFooter has none but also starts
     * false.
     */
    private boolean hasLinkFormat = false;
    private boolean isLinkable = false;
    /**
     * Nothing here ties columnName to this flag: a name can be stored while the override is off,
     * and the flag can be on with a null name.
     */
    private boolean overrideColumnName = false;
    private String columnName;
    private String footer;
    private String footerLabel;
    private boolean showFooter;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Named hasLinkFormat rather than isHasLinkFormat, and the footer flag uses getShowFooter;
     * callers must use these exact method names.
     */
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

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFooterLabel() {
        return footerLabel;
    }

    public void setFooterLabel(String footerLabel) {
        this.footerLabel = footerLabel;
    }

    public boolean getShowFooter() {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
}
