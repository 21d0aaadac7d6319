/*
 * Describes one column of a Confluence data panel in the backup XML, with every field written as
 * an attribute of a single data-panel-column element. Values pass through the getters and setters
 * unchecked.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("data-panel-column")
public class ConfluenceDataPanelColumnBackup {

    @XStreamAlias("linkable")
    @XStreamAsAttribute
    private boolean linkable;

    @XStreamAlias("hasLinkFormat")
    @XStreamAsAttribute
    private boolean hasLinkFormat;

    @XStreamAlias("fieldId")
    @XStreamAsAttribute
    private String fieldId;

    /**
     * The flag and columnName are stored separately, so a name may be kept while the flag is
     * false.
     */
    @XStreamAlias("overrideColumnName")
    @XStreamAsAttribute
    private boolean overrideColumnName;

    @XStreamAlias("columnName")
    @XStreamAsAttribute
    private String columnName;

    public boolean isLinkable() {
        return linkable;
    }

    public void setLinkable(boolean linkable) {
        this.linkable = linkable;
    }

    /**
     * Both this and isHasLinkFormat return the same field, so bean tools using either naming
     * convention see one value.
     */
    public boolean getHasLinkFormat() {
        return hasLinkFormat;
    }

    public boolean isHasLinkFormat() {
        return hasLinkFormat;
    }

    public void setHasLinkFormat(boolean hasLinkFormat) {
        this.hasLinkFormat = hasLinkFormat;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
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
