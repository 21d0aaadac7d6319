/*
 * Carries one column of a data panel between the admin REST layer and its serialized JSON or XML
 * form. Each private field is bound by its own @XmlElement name. The plain getters and setters let
 * server code read and fill the same values, and the class holds no logic of its own.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataPanelColumnRestModel
{

    @XmlElement(name = "fieldId")
    private String fieldId;

    /**
     * Primitive booleans default to false. An absent hasLinkFormat, linkable, overrideColumnName
     * or showFooter element therefore reads as false, never as unknown.
     */
    @XmlElement(name = "hasLinkFormat")
    private boolean hasLinkFormat;

    @XmlElement(name = "linkable")
    private boolean linkable;

    @XmlElement(name = "overrideColumnName")
    private boolean overrideColumnName;

    /**
     * Stored independently of overrideColumnName. This model does not tie the name to the flag or
     * check one against the other.
     */
    @XmlElement(name = "columnName")
    private String columnName;

    @XmlElement(name = "footer")
    private String footer;

    @XmlElement(name = "footerLabel")
    private String footerLabel;

    @XmlElement(name = "showFooter")
    private boolean showFooter;

    public String getFieldId()
    {
        return fieldId;
    }

    public void setFieldId(String fieldId)
    {
        this.fieldId = fieldId;
    }

    public boolean isHasLinkFormat()
    {
        return hasLinkFormat;
    }

    public void setHasLinkFormat(boolean hasLinkFormat)
    {
        this.hasLinkFormat = hasLinkFormat;
    }

    public boolean isLinkable()
    {
        return linkable;
    }

    public void setLinkable(boolean linkable)
    {
        this.linkable = linkable;
    }

    public boolean isOverrideColumnName()
    {
        return overrideColumnName;
    }

    public void setOverrideColumnName(boolean overrideColumnName)
    {
        this.overrideColumnName = overrideColumnName;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public String getFooter()
    {
        return footer;
    }

    public void setFooter(String footer)
    {
        this.footer = footer;
    }

    public String getFooterLabel()
    {
        return footerLabel;
    }

    public void setFooterLabel(String footerLabel)
    {
        this.footerLabel = footerLabel;
    }

    /**
     * Named with get rather than is, unlike the other boolean accessors here. JavaBeans rules
     * still accept getX for a boolean, so the property is seen as showFooter either way.
     */
    public boolean getShowFooter()
    {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter)
    {
        this.showFooter = showFooter;
    }

}
