package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Title part of a page mapping. content is only used in TEXT mode; other modes take the title from
 * the issue summary.
 */
@XmlRootElement
public class TitleMappingRestModel
{
	@XmlElement(name = "mode")
	private MappingMode mode;

	@XmlElement(name = "content")
	private String content;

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
}
