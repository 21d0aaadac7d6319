/*
 * A field mapping whose target value comes from stored Velocity template text rather than from a
 * source field.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class AdvancedFieldMapping extends FieldMapping
{
	private String velocityContent;

	public AdvancedFieldMapping()
	{
	}

	/**
	 * The target field id is kept by FieldMapping, and this class keeps only the template text.
	 */
	public AdvancedFieldMapping(String targetFieldId, String velocityContent)
	{
		super(targetFieldId);
		this.velocityContent = velocityContent;
	}

	public String getVelocityContent()
	{ return velocityContent; }
	public void setVelocityContent(String velocityContent)
	{ this.velocityContent = velocityContent; }
}
