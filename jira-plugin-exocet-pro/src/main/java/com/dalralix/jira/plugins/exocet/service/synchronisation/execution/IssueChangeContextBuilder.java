/*
 * Fluent builder for IssueChangeContext. Each setter stores its argument and returns the builder,
 * and build passes all fields to the constructor as they are.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.service.synchronisation.SynchronisationExecutionContext;

import java.util.Set;

public class IssueChangeContextBuilder {

    private MutableIssue sourceIssue;
    /**
     * Starts as an empty set, so the built context has an empty set, not null, when no fields are
     * given.
     */
    private Set<String> changedFields = Sets.newHashSet();
    private Comment comment;
    private ApplicationUser user;
    private SynchronisationExecutionContext context;
    private Set<Attachment> addedAttachments = Sets.newHashSet();
    /**
     * Unlike the other sets, this one stays null unless deletedAttachments is called.
     */
    private Set<DeletedAttachmentResult> deletedAttachments;

    public IssueChangeContextBuilder() {
        super();
        // Each builder gets its own new execution context. executionContext() replaces it, so
        // several built contexts can share one record of issues in progress.
        this.context = new SynchronisationExecutionContext();
    }

    public IssueChangeContextBuilder sourceIssue(MutableIssue issue) {
        this.sourceIssue = issue;
        return this;
    }

    /**
     * A null argument replaces the empty default set with null.
     */
    public IssueChangeContextBuilder changedFields(Set<String> changedFields) {
        this.changedFields = changedFields;
        return this;
    }

    public IssueChangeContextBuilder comment(Comment comment) {
        this.comment = comment;
        return this;
    }

    public IssueChangeContextBuilder user(ApplicationUser user) {
        this.user = user;
        return this;
    }

    public IssueChangeContextBuilder executionContext(SynchronisationExecutionContext context) {
        this.context = context;
        return this;
    }

    public IssueChangeContextBuilder addedAttachments(Set<Attachment> attachments) {
        this.addedAttachments = attachments;
        return this;
    }

    public IssueChangeContextBuilder deletedAttachments(Set<DeletedAttachmentResult> deletedAttachments) {
        this.deletedAttachments = deletedAttachments;
        return this;
    }

    public IssueChangeContext build() {
        // The same set instances go into every context built from this builder.
        return new IssueChangeContext(sourceIssue, changedFields, comment, user, context, addedAttachments, deletedAttachments);
    }

}
