/*
 * Describes a Confluence page target for an operation. It holds where the page goes (space key,
 * parent page id, parent-page selection mode and nFeedFieldId), how issue data maps onto the page
 * (page mapping definition and field visibility), and how an existing page is updated (update
 * flag, watcher notification and update comment). Only the field visibility getter supplies a
 * default. Every other property comes back null or false until it is set.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.ParentPageSelectionMode;

public class ConfluenceTarget extends OperationTarget
{
	// Define where to put parent page selection
	private ParentPageSelectionMode mode;
	private String spaceKey;
	private Long parentPageId;
	private String nFeedFieldId;

	private PageFieldsVisibility fieldsVisibility;
	private PageMappingDefinition pageMappingDefinition;

	// Update page parameters
	private boolean updatePage;
	private boolean notifyWatchers;
	private String updateComment;

	public Long getParentPageId()
	{
		return parentPageId;
	}

	public void setParentPageId(Long parentPageId)
	{
		this.parentPageId = parentPageId;
	}

	public String getSpaceKey()
	{
		return spaceKey;
	}

	public void setSpaceKey(String spaceKey)
	{
		this.spaceKey = spaceKey;
	}

	public boolean isUpdatePage()
	{
		return updatePage;
	}

	public void setUpdatePage(boolean updatePage)
	{
		this.updatePage = updatePage;
	}

	public boolean isNotifyWatchers()
	{
		return notifyWatchers;
	}

	public void setNotifyWatchers(boolean notifyWatchers)
	{
		this.notifyWatchers = notifyWatchers;
	}

	public String getUpdateComment()
	{
		return updateComment;
	}

	public void setUpdateComment(String updateComment)
	{
		this.updateComment = updateComment;
	}

	/**
	 * Creates and keeps a default PageFieldsVisibility on first read, so this never returns null.
	 * Its paired setter is setFieldsVisibility.
	 */
	public PageFieldsVisibility getFieldsDisplayConfiguration()
	{
		if (fieldsVisibility == null)
			fieldsVisibility = new PageFieldsVisibility();
		return fieldsVisibility;
	}

	public void setFieldsVisibility(PageFieldsVisibility fieldsVisibility)
	{
		this.fieldsVisibility = fieldsVisibility;
	}
	
	public PageMappingDefinition getPageMappingDefinition()
	{
		return pageMappingDefinition;
	}
	
	public void setPageMappingDefinition(PageMappingDefinition pageMappingDefinition)
	{
		this.pageMappingDefinition = pageMappingDefinition;
	}

	public ParentPageSelectionMode getMode()
	{
		return mode;
	}

	public void setMode(ParentPageSelectionMode mode)
	{
		this.mode = mode;
	}

	public String getnFeedFieldId() 
	{
		return nFeedFieldId;
	}
	
	public void setnFeedFieldId(String nFeedFieldId) 
	{
		this.nFeedFieldId = nFeedFieldId;
	}
}
