/*
 * Holds the title, body, labels and two kinds of attachments for a Confluence page, shared by page
 * creation through CreatePageRequest and page updates. Every field starts null and is set through
 * plain setters; hasAttachments is the only derived value.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence;

import com.atlassian.jira.issue.attachment.Attachment;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.PageBody;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.Label;

import java.util.List;

/**
 * All data shared between create and update page.
 * 
 */
public class PageContent {
	private String title;
	private PageBody pageBody;
	private List<Label> labels;
	/**
	 * Attachments already in Confluence model form, kept apart from the Jira issue attachments
	 * below.
	 */
	private List<ConfluenceAttachment> attachments;
	private List<Attachment> issueAttachments;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPageBody(PageBody pageBody) {
		this.pageBody = pageBody;
	}

	public PageBody getPageBody() {
		return pageBody;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setAttachments(List<ConfluenceAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<ConfluenceAttachment> getAttachments() {
		return attachments;
	}

	public List<Attachment> getIssueAttachments() {
		return issueAttachments;
	}

	public void setIssueAttachments(List<Attachment> issueAttachments) {
		this.issueAttachments = issueAttachments;
	}

	/**
	 * True when either list has at least one element; a null list counts as empty, so with both
	 * null or both empty the result is false.
	 */
	public boolean hasAttachments() {
		return (issueAttachments != null && issueAttachments.size() > 0)
				|| (attachments != null && attachments.size() > 0);
	}

}
