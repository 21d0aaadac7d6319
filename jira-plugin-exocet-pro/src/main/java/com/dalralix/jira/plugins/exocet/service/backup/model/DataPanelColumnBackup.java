/*
 * Describes one column of a data panel in the backup XML, with every field written as an attribute
 * of a single data-panel-column element. It has the fields of ConfluenceDataPanelColumnBackup plus
 * two footer strings. Values pass through plain getters and setters unchecked.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("data-panel-column")
public class DataPanelColumnBackup {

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
     * overrideColumnName and columnName are stored separately, so a name can be kept while the
     * flag is false.
     */
    @XStreamAlias("overrideColumnName")
    @XStreamAsAttribute
    private boolean overrideColumnName;

    @XStreamAlias("columnName")
    @XStreamAsAttribute
    private String columnName;

    /**
     * Footer and its label are plain strings; a null one is left out of the XML rather than
     * written empty.
     */
    @XStreamAlias("footer")
    @XStreamAsAttribute
    private String footer;

    @XStreamAlias("footerLabel")
    @XStreamAsAttribute
    private String footerLabel;

    public boolean isLinkable() {
        return linkable;
    }

    public void setLinkable(boolean linkable) {
        this.linkable = linkable;
    }

    /**
     * Same field as isHasLinkFormat; both exist so either accessor naming finds it.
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
}
