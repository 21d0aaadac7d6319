/*
 * Represents one named field mapping aimed at a target instance, bound by JAXB, with two lists:
 * direct field-to-field pairs and Velocity-based advanced mappings. Name, description and instance
 * id are plain properties. Both list getters create an empty list on first read when none is set,
 * so callers never receive null.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.RestModelWithLabels;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MappingRestModel extends RestModelWithLabels
{
	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "description")
	private String description;

	@XmlElement(name = "targetInstanceId")
	private String targetInstanceId;

	@XmlElement(name = "fieldToFieldMappings")
	private List<FieldToFieldRestModel> fieldToFieldMappings;

	@XmlElement(name = "advancedFieldMappings")
	private List<AdvancedFieldRestModel> advancedFieldMappings;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public String getTargetInstanceId()
	{
		return targetInstanceId;
	}

	public void setTargetInstanceId(String targetInstanceId)
	{
		this.targetInstanceId = targetInstanceId;
	}

	public void setFieldToFieldMappings(List<FieldToFieldRestModel> fieldToFieldMappings)
	{
		this.fieldToFieldMappings = fieldToFieldMappings;
	}

	/**
	 * The created list is stored, so entries added to the returned list persist; setting null
	 * makes the next read start a fresh empty list.
	 */
	public List<FieldToFieldRestModel> getFieldToFieldMappings()
	{
		if(fieldToFieldMappings == null)
		{
			fieldToFieldMappings = Lists.newArrayList();
		}

		return fieldToFieldMappings;
	}

	public void setAdvancedFieldMappings(List<AdvancedFieldRestModel> advancedFieldMappings)
	{
		this.advancedFieldMappings = advancedFieldMappings;
	}

	/**
	 * Same lazy creation as the field-to-field list, kept separately for the advanced mappings.
	 */
	public List<AdvancedFieldRestModel> getAdvancedFieldMappings()
	{
		if(advancedFieldMappings == null)
		{
			advancedFieldMappings = Lists.newArrayList();
		}

		return advancedFieldMappings;
	}
}
