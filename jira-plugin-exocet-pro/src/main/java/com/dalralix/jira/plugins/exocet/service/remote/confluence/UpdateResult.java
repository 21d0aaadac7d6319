/*
 * Reports the outcome of creating or updating a Confluence page: the resulting content, whether it
 * was a create, and separate error messages for the page, its labels and its attachments. The
 * factories set the page outcome; label and attachment errors are added afterwards, so a saved
 * page can still carry those errors.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;

public class UpdateResult {
	private boolean isCreate;

	private ConfluenceContent confluenceContent;
	private String pageError;
	private String labelError;
	private String attachmentError;

	private UpdateResult(ConfluenceContent confluenceContent, boolean isCreate) {
		this.confluenceContent = confluenceContent;
		this.isCreate = isCreate;
	}

	/**
	 * A failed page has null content and isCreate false, so check hasPageError before using
	 * getConfluenceContent.
	 */
	public static UpdateResult pageError(String error) {
		UpdateResult updateResult = new UpdateResult(null, false);
		updateResult.pageError = error;
		return updateResult;
	}

	public static UpdateResult pageCreated(ConfluenceContent confluenceContent) {
		return new UpdateResult(confluenceContent, true);
	}

	public static UpdateResult pageUpdated(ConfluenceContent confluenceContent) {
		return new UpdateResult(confluenceContent, false);
	}

	/**
	 * Keeps only the exception message; a later call replaces an earlier one.
	 */
	public void addLabelError(ExocetException labelError) {
		this.labelError = labelError.getMessage();
	}

	public void addLabelError(String labelError) {
		this.labelError = labelError;
	}

	public void addAttachmentError(ExocetException attachmentError) {
		this.attachmentError = attachmentError.getMessage();
	}

	public ConfluenceContent getConfluenceContent() {
		return confluenceContent;
	}

	public boolean isCreate() {
		return isCreate;
	}

	/**
	 * Each has-error test is only a non-null check on the stored message.
	 */
	public boolean hasPageError() {
		return pageError != null;
	}

	public String getPageError() {
		return pageError;
	}

	public boolean hasLabelError() {
		return labelError != null;
	}

	public String getLabelError() {
		return labelError;
	}

	public boolean hasAttachmentError() {
		return attachmentError != null;
	}

	public String getAttachmentError() {
		return attachmentError;
	}

}
