/*
 * Base for mappings that write into a target field. It holds the target id, and subclasses say
 * where the value comes from.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public abstract class FieldMapping
{
	public FieldMapping()
	{
	}

	/**
	 * Used by subclass constructors to set the target id.
	 */
	public FieldMapping(String targetFieldId)
	{
		this.targetFieldId = targetFieldId;
	}

	public String getTargetFieldId()
	{ return targetFieldId; }
	public void setTargetFieldId(String targetFieldId)
	{ this.targetFieldId = targetFieldId; }

	private String targetFieldId;
}
