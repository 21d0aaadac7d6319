/*
 * Holds how the project, issue type and link fields are displayed. Each starts as EDITABLE, so a
 * new instance leaves all three editable until a setter changes them. The setters accept any
 * value, including null, with no check.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class IssueFieldsVisibility
{
	/**
	 * These defaults apply only to instances built by the constructor. A null set later stays
	 * null.
	 */
	private FieldDisplayOption projectDisplay = FieldDisplayOption.EDITABLE;
	private FieldDisplayOption issueTypeDisplay = FieldDisplayOption.EDITABLE;
	private FieldDisplayOption linkDisplay = FieldDisplayOption.EDITABLE;

	public FieldDisplayOption getIssueTypeDisplay()
	{
		return issueTypeDisplay;
	}

	public void setIssueTypeDisplay(FieldDisplayOption issueTypeDisplay)
	{
		this.issueTypeDisplay = issueTypeDisplay;
	}

	public FieldDisplayOption getLinkDisplay()
	{
		return linkDisplay;
	}

	public void setLinkDisplay(FieldDisplayOption linkDisplay)
	{
		this.linkDisplay = linkDisplay;
	}

	public FieldDisplayOption getProjectDisplay()
	{
		return projectDisplay;
	}

	public void setProjectDisplay(FieldDisplayOption projectDisplay)
	{
		this.projectDisplay = projectDisplay;
	}
}
