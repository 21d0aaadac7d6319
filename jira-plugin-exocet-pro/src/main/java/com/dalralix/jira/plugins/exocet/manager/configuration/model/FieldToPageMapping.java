/*
 * Page mapping that takes its value from a source field, keyed by a target field id.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class FieldToPageMapping extends PageMapping
{
	public FieldToPageMapping()
	{
	}

	/**
	 * Argument order is the target field id first, then the source field id.
	 */
	public FieldToPageMapping(String targetFieldId, String sourceFieldId)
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
