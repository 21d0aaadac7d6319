/*
 * Describes how a page body is built, for JAXB binding: a mapping mode, literal content or a page
 * id, and an optional macro given by type and name. The fields are independent, and nothing here
 * checks that the values fit the chosen mode.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BodyMappingRestModel
{
	@XmlElement(name = "mode")
	private MappingMode mode;

	@XmlElement(name = "content")
	private String content;

	@XmlElement(name = "pageId")
	private String pageId;

	/**
	 * Enum-typed fields bind by constant name and stay null when the element is absent from the
	 * payload.
	 */
	@XmlElement(name = "macroType")
	private MacroType macroType;

	@XmlElement(name = "macroName")
	private String macroName;

	public MappingMode getMode()
	{
		return mode;
	}

	public void setMode(MappingMode mode)
	{
		this.mode = mode;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getPageId()
	{
		return pageId;
	}

	public void setPageId(String pageId)
	{
		this.pageId = pageId;
	}

	public String getMacroName()
	{
		return macroName;
	}

	public void setMacroName(String macroName)
	{
		this.macroName = macroName;
	}

	public MacroType getMacroType()
	{
		return macroType;
	}

	public void setMacroType(MacroType macroType)
	{
		this.macroType = macroType;
	}
}
