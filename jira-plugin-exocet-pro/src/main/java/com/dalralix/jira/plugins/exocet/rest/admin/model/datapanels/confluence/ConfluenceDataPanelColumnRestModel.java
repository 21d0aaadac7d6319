/*
 * Carries the settings for one column of a data panel through JAXB binding: the field id to show,
 * two link flags, and an optional heading with a flag to override it. Each value sits in a private
 * field whose element name matches the field name and is reached through a plain getter and setter
 * with no checks.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ConfluenceDataPanelColumnRestModel
{

	@XmlElement(name = "fieldId")
	private String fieldId;

	@XmlElement(name = "hasLinkFormat")
	private boolean hasLinkFormat;

	@XmlElement(name = "linkable")
	private boolean linkable;

	@XmlElement(name = "overrideColumnName")
	private boolean overrideColumnName;

	@XmlElement(name = "columnName")
	private String columnName;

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
}
