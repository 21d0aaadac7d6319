/*
 * Carries the target space key, parent page id and shared PageContent for creating a Confluence
 * page.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence;

/**
 * Contains all detail for create a {@link com.atlassian.confluence.content.Page} is a confluence space.
 * 
 */
public class CreatePageRequest {
	private String spaceKey;
	private String parentId;
	private PageContent pageContent;

	public void setSpaceKey(String spaceKey) {
		this.spaceKey = spaceKey;
	}

	public String getSpaceKey() {
		return spaceKey;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * Never returns null: when no content was set, or null was set, a new empty PageContent is
	 * made and kept, so callers can fill it through this getter.
	 */
	public PageContent getPageContent() {
		if (pageContent == null) {
			pageContent = new PageContent();
		}
		return pageContent;
	}

	public void setPageContent(PageContent pageContent) {
		this.pageContent = pageContent;
	}
}
