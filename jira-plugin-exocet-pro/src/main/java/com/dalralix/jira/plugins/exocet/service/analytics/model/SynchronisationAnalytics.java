/*
 * Describes a synchronisation for analytics by wrapping two objects created with the instance: an
 * ApplicationContext for scope (active state, source and target JQL, link types) and an
 * ExecutionContextAnalytics for how the sync runs. Apart from the name and the remote flag, every
 * getter and setter forwards to one of the two, so the class exposes a flat bean while the values
 * live in the nested objects. No member exposes or replaces the contexts, so the forwarding calls
 * never meet a null context.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.ApplicationContext;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.AttachmentSyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;

import java.util.List;

public class SynchronisationAnalytics extends EntityWithLabelsAnalytics {
    /**
     * Name and isRemote are the only values stored directly on this object.
     */
    private String name;

    /**
     * Reads the isRemote field declared further down; field order in the class body does not
     * matter to Java.
     */
    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    /*
     * Synchronise scope informations
     */
    private ApplicationContext applicationContext = new ApplicationContext();

    /*
     * Execution all params
     */
    private ExecutionContextAnalytics executionContext = new ExecutionContextAnalytics();

    private boolean           isRemote;

    /**
     * Forwards to executionContext, so the definition set here is the one that
     * ExecutionContextAnalytics holds.
     */
    public FieldMappingLightAnalytics getFieldMappingDefinition() {
        return executionContext.getFieldMappingDefinition();
    }

    public void setFieldMappingDefinition(FieldMappingLightAnalytics fieldMappingDefinition) {
        executionContext.setFieldMappingDefinition(fieldMappingDefinition);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LinkType> getLinkTypeSelector() {
        // Link types live in applicationContext; the list is passed and returned as the context
        // holds it.
        return applicationContext.getLinkTypeSelector();
    }

    public void setLinkTypeSelector(List<LinkType> linkTypeSelector) {
        applicationContext.setLinkTypeSelector(linkTypeSelector);
    }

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
        // Active state belongs to the scope object, not to the execution settings.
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

    public String getSourceJql() {
        // ApplicationContext returns the JQL in a wrapper, and getOrNull unwraps it, yielding null
        // when no JQL is held.
        return applicationContext.getSourceJql().getOrNull();
    }

    public String getTargetJql() {
        // Same unwrapping for the target JQL.
        return applicationContext.getTargetJql().getOrNull();
    }

    public AttachmentSyncMode getAttachmentSyncMode() {
        // Null until set, since ExecutionContextAnalytics does not default the attachment mode.
        return executionContext.getAttachmentSyncMode();
    }

    public void setAttachmentSyncMode(final AttachmentSyncMode attachmentSyncMode) {
        executionContext.setAttachmentSyncMode(attachmentSyncMode);
    }
}
