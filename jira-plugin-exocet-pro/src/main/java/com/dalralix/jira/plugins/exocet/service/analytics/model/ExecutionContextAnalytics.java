/*
 * Groups the execution settings of a synchronisation: field mapping, propagation, comment
 * handling, issue type sync and attachment mode. SynchronisationAnalytics keeps one instance and
 * forwards its own getters and setters to it, so values set there are stored here.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.AttachmentSyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;

public class ExecutionContextAnalytics {
    /*
     * Execution all params
     */
    private FieldMappingLightAnalytics fieldMappingDefinition;
    /**
     * Primitive flags default to false until set, so a freshly built context propagates nothing
     * and syncs neither comments nor issue type.
     */
    private boolean                 propagate;
    private boolean                 synchroniseComments;
    /**
     * Kept independent of synchroniseComments; nothing here stops it being true while comment sync
     * is off.
     */
    private boolean                 syncOnlyPublicComments;
    /**
     * The visibility mode and the comment author start as null, unlike the boolean flags, so
     * readers must handle an unset value.
     */
    private CommentVisibilitySyncMode commentVisibilitySyncMode;
    private String commentAuthor;
    private boolean                 synchroniseIssueType;
    /**
     * Null until set, since no default is created; SynchronisationAnalytics returns it unchanged.
     */
    private AttachmentSyncMode attachmentSyncMode;

    public FieldMappingLightAnalytics getFieldMappingDefinition() {
        return fieldMappingDefinition;
    }

    public void setFieldMappingDefinition(FieldMappingLightAnalytics fieldMappingDefinition) {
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

    public void setAttachmentSyncMode(final AttachmentSyncMode attachmentSyncMode) {
        this.attachmentSyncMode = attachmentSyncMode;
    }

    public CommentVisibilitySyncMode getCommentVisibilitySyncMode() {
        return commentVisibilitySyncMode;
    }

    public void setCommentVisibilitySyncMode(final CommentVisibilitySyncMode commentVisibilitySyncMode) {
        this.commentVisibilitySyncMode = commentVisibilitySyncMode;
    }

    public String getCommentAuthor() {
        return commentAuthor;
    }

    public void setCommentAuthor(String commentAuthor) {
        this.commentAuthor = commentAuthor;
    }
}
