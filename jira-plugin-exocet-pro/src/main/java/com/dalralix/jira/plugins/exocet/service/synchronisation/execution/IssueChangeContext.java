/*
 * Carries one change to a source issue through synchronisation: the issue, changed field names,
 * comment, acting user, added and deleted attachments, and the execution context. Each field is
 * assigned once, and the sets are stored as passed, so later changes to them by another holder
 * show here. markSourceIssueForProcessing and removeSourceIssueFromProcessing must be called as a
 * pair; SynchronisationTaskExecutionService does this with a finally block.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.synchronisation.SynchronisationExecutionContext;

import java.util.Set;

public class IssueChangeContext {

    private final MutableIssue sourceIssue;

    private final Set<String> changedFields;

    private final Comment comment;

    private final ApplicationUser user;

    /**
     * Shared record of issues in progress; detectLoop in the tasks reads it.
     */
    private final SynchronisationExecutionContext context;

    private final Set<Attachment> addedAttachments;

    private final Set<DeletedAttachmentResult> deletedAttachments;

    public IssueChangeContext(MutableIssue sourceIssue, Set<String> changedFields, Comment comment, ApplicationUser user, SynchronisationExecutionContext context, Set<Attachment> addedAttachments, Set<DeletedAttachmentResult> deletedAttachments) {
        this.sourceIssue = sourceIssue;
        this.changedFields = changedFields;
        this.comment = comment;
        this.user = user;
        this.context = context;
        this.addedAttachments = addedAttachments;
        this.deletedAttachments = deletedAttachments;
    }

    /**
     * Registers the source issue in the execution context, which makes detectLoop report a loop
     * for any task that meets this issue until removeSourceIssueFromProcessing runs.
     */
    public void markSourceIssueForProcessing() {
        getExecutionContext().startIssueSynchronisation(getSourceIssue());
    }

    public void removeSourceIssueFromProcessing() {
        getExecutionContext().endIssueSynchronisation(getSourceIssue());
    }

    public SynchronisationExecutionContext getExecutionContext() {
        return this.context;
    }

    public Comment getComment() {
        return comment;
    }

    public MutableIssue getSourceIssue() {
        return sourceIssue;
    }

    public Set<String> getChangedFields() {
        return changedFields;
    }

    public ApplicationUser getUser() {
        return user;
    }

    public Set<Attachment> getAddedAttachments() {
        return addedAttachments;
    }

    public Set<DeletedAttachmentResult> getDeletedAttachments() {
        return deletedAttachments;
    }

    /**
     * Attachments are left out of this text.
     */
    @Override
    public String toString() {
        return "IssueChangeContext{" +
               "changedFields=" + changedFields +
               ", sourceIssue=" + sourceIssue +
               ", comment=" + comment +
               ", user=" + user +
               ", context=" + context +
               '}';
    }
}
