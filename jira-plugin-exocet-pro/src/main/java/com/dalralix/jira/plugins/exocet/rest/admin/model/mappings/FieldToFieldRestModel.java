/*
 * Maps one source field id to one target field id for JAXB binding; a MappingRestModel keeps a
 * list of these, and both ids are unchecked strings that stay null when absent.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FieldToFieldRestModel
{
	@XmlElement(name = "sourceFieldId")
	private String sourceFieldId;

	@XmlElement(name = "targetFieldId")
	private String targetFieldId;

	public void setSourceFieldId(final String sourceFieldId)
	{
		this.sourceFieldId = sourceFieldId;
	}

	public String getSourceFieldId()
	{
		return sourceFieldId;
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
