/*
 * Maps the value of one source field onto a target field by pairing their ids.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class FieldToFieldMapping extends FieldMapping
{
	public FieldToFieldMapping()
	{
	}

	/**
	 * Argument order is the target field id first, then the source field id.
	 */
	public FieldToFieldMapping(String targetFieldId, String sourceFieldId)
	{
		super(targetFieldId);
		this.sourceFieldId = sourceFieldId;
	}

	public String getSourceFieldId()
	{ return sourceFieldId; }
	public void setSourceFieldId(String sourceFieldId)
	{ this.sourceFieldId = sourceFieldId; }

	private String sourceFieldId;
}
