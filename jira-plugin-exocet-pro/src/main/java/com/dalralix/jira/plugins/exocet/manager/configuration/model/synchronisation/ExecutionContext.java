package com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

/**
 * Describes how a synchronisation is carried out; every field keeps its Java default until set:
 * false for flags, null otherwise.
 */
public class ExecutionContext {

	/**
	 * This field define correspondances between source and target field to be
	 * updated. These informations are used to retreive value on source and render
	 * them to target field.
	 */
	private FieldMappingDefinition fieldMappingDefinition;

	/**
	 * This flag defines if the synchronization can propagate on "linked linked"
	 * issues.
	 * If it is equals to false (behaviour by default) modification will be done
	 * only on directly linked issues of the source.
	 */
	private boolean propagate;

	/**
	 * Defines if comments are synchronised with synchronisation.
	 */
	private boolean synchroniseComments;

	/**
	 * Read alongside synchroniseComments but stored independently; setting one never changes the
	 * other.
	 */
	private boolean syncOnlyPublicComments;
	private CommentVisibilitySyncMode commentVisibilitySyncMode;
	/**
	 * Stored as given; this class neither checks nor resolves it.
	 */
	private String commentAuthor;
	
	private boolean synchroniseIssueType;

	//Attachments
	private AttachmentSyncMode attachmentSyncMode;

	public FieldMappingDefinition getFieldMappingDefinition() {
		return fieldMappingDefinition;
	}

	public void setFieldMappingDefinition(FieldMappingDefinition fieldMappingDefinition) {
		this.fieldMappingDefinition = fieldMappingDefinition;
	}

	public boolean isPropagate() {
		return propagate;
	}

	public void setPropagate(boolean propagate) {
		this.propagate = propagate;
	}

	public boolean isSynchroniseComments() {
		return synchroniseComments;
	}

	public void setSynchroniseComments(boolean synchroniseComments) {
		this.synchroniseComments = synchroniseComments;
	}

	public boolean isSyncOnlyPublicComments() {
		return syncOnlyPublicComments;
	}

	public void setSyncOnlyPublicComments(boolean syncOnlyPublicComments) {
		this.syncOnlyPublicComments = syncOnlyPublicComments;
	}

	public boolean isSynchroniseIssueType() {
		return synchroniseIssueType;
	}

	public void setSynchroniseIssueType(boolean synchroniseIssueType) {
		this.synchroniseIssueType = synchroniseIssueType;
	}

	
	public AttachmentSyncMode getAttachmentSyncMode() {
		return attachmentSyncMode;
	}

	/**
	 * Accepts null, which leaves the mode unset again.
	 */
	public void setAttachmentSyncMode(AttachmentSyncMode attachmentSyncMode) {
		this.attachmentSyncMode = attachmentSyncMode;
	}

	public CommentVisibilitySyncMode getCommentVisibilitySyncMode() {
		return commentVisibilitySyncMode;
	}

	public void setCommentVisibilitySyncMode(CommentVisibilitySyncMode commentVisibilitySyncMode) {
		this.commentVisibilitySyncMode = commentVisibilitySyncMode;
	}

	public String getCommentAuthor() {
		return commentAuthor;
	}

	public void setCommentAuthor(String commentAuthor) {
		this.commentAuthor = commentAuthor;
	}
}
