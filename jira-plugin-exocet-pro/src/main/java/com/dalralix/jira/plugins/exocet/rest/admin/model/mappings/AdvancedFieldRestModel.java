/*
 * Pairs a Velocity template text with the id of the field it targets, as one advanced field
 * mapping bound by JAXB; both values are plain strings with no checks and stay null when absent.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AdvancedFieldRestModel
{
	@XmlElement(name = "velocityContent")
	private String velocityContent;

	@XmlElement(name = "targetFieldId")
	private String targetFieldId;

	public void setVelocityContent(final String velocityContent)
	{
		this.velocityContent = velocityContent;
	}

	public String getVelocityContent()
	{
		return velocityContent;
	}

	public void setTargetFieldId(final String targetFieldId)
	{
		this.targetFieldId = targetFieldId;
	}

	public String getTargetFieldId()
	{
		return targetFieldId;
	}

}
