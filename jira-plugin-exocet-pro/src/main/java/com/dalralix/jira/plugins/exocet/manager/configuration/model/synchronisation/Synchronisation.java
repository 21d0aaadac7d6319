/*
 * Bundles a named synchronisation definition by forwarding each property to one of two parts
 * created with the object: an ApplicationContext for where it applies and an ExecutionContext for
 * what it carries over. Most accessors only delegate. The JQL getters unwrap the stored Option
 * into a plain string, and isRemote derives a flag from the instance id.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntityWithLabels;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;

import java.util.List;

/**
 * This class define the structure of a synchronization object. This object 
 * center all informations needed to manage synchronization on source issue 
 * and perform it on target issues.
 * 
 */
public class Synchronisation extends ExocetEntityWithLabels {
	
	private String name;
	
	/**
	 * Both parts are created eagerly, so each delegating accessor can call into them without a
	 * null check. No setter replaces them, so they last as long as this object.
	 */
	private ApplicationContext applicationContext = new ApplicationContext();
	
	private ExecutionContext executionContext = new ExecutionContext();

	
	public FieldMappingDefinition getFieldMappingDefinition() {
		return executionContext.getFieldMappingDefinition();
	}

	public void setFieldMappingDefinition(FieldMappingDefinition fieldMappingDefinition) {
		executionContext.setFieldMappingDefinition(fieldMappingDefinition);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list from ApplicationContext, so adding to it changes this definition.
	 */
	public List<LinkType> getLinkTypeSelector() {
		return applicationContext.getLinkTypeSelector();
	}

	public void setLinkTypeSelector(List<LinkType> linkTypeSelector) {
		applicationContext.setLinkTypeSelector(linkTypeSelector);
	}

	/**
	 * Returns false until set, since a boolean field starts as false.
	 */
	public boolean isPropagate() {
		return executionContext.isPropagate();
	}

	public void setPropagate(boolean propagate) {
		executionContext.setPropagate(propagate);
	}
	
	public boolean isSynchroniseComments() {
		return executionContext.isSynchroniseComments();
	}

	public void setSynchroniseComments(boolean synchroniseComments) {
		executionContext.setSynchroniseComments(synchroniseComments);
	}
	
	public boolean isSyncOnlyPublicComments() {
		return executionContext.isSyncOnlyPublicComments();
	}

	public void setSyncOnlyPublicComments(boolean syncOnlyPublicComments) {
		executionContext.setSyncOnlyPublicComments(syncOnlyPublicComments);
	}
	
	/**
	 * Returns null until set, because ExecutionContext gives this mode no default.
	 */
	public CommentVisibilitySyncMode getCommentVisibilitySyncMode() {
		return executionContext.getCommentVisibilitySyncMode();
	}

	public void setCommentVisibilitySyncMode(CommentVisibilitySyncMode commentVisibilitySyncMode) {
		executionContext.setCommentVisibilitySyncMode(commentVisibilitySyncMode);
	}
	
	public String getCommentAuthor() {
		return executionContext.getCommentAuthor();
	}

	public void setCommentAuthor(String commentAuthor) {
		executionContext.setCommentAuthor(commentAuthor);
	}
	
	public boolean isSynchroniseIssueType() {
		return executionContext.isSynchroniseIssueType();
	}

	public void setSynchroniseIssueType(boolean synchroniseIssueType) {
		executionContext.setSynchroniseIssueType(synchroniseIssueType);
	}

	public void setActive(boolean active) {
		applicationContext.setActive(active);
	}

	public boolean isActive() {
		return applicationContext.isActive();
	}

	public void setSourceJql(String sourceJql) {
		applicationContext.setSourceJql(sourceJql);
	}

	public void setTargetJql(String targetJql) {
		applicationContext.setTargetJql(targetJql);
	}

	/**
	 * Turns the stored Option back into a plain string. It returns null both when no setter was
	 * called, because the Option itself is still null, and when the query was blank, so callers
	 * cannot tell these two cases apart.
	 */
	public String getSourceJql() {
		return applicationContext.getSourceJql() == null ? null : applicationContext.getSourceJql().getOrNull();
	}

	/**
	 * Unwraps the Option the same way as getSourceJql. A target query of only spaces comes back as
	 * those spaces, because setTargetJql keeps it.
	 */
	public String getTargetJql() {
		return applicationContext.getTargetJql() == null ? null : applicationContext.getTargetJql().getOrNull();
	}

	public void setInstanceId(String instanceId) {
		applicationContext.setInstanceId(instanceId);
	}

	public String getInstanceId() {
		return applicationContext.getInstanceId();
	}

	/**
	 * True only for an instance id with non-space content. For example, null, "" and "  " all give
	 * false, while " a" gives true.
	 */
	public boolean isRemote(){
		return applicationContext.getInstanceId() != null && applicationContext.getInstanceId().trim().length() > 0;
	}

	/**
	 * Returns null until set, because ExecutionContext leaves this mode unset by default.
	 */
	public AttachmentSyncMode getAttachmentSyncMode() {
		return executionContext.getAttachmentSyncMode();
	}

	public void setAttachmentSyncMode(AttachmentSyncMode attachmentSyncMode) {
		executionContext.setAttachmentSyncMode(attachmentSyncMode);
	}

}
