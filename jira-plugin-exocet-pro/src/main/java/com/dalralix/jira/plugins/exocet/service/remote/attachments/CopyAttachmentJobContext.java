/*
 * Immutable bundle of what one queued attachment copy needs: the target application id, the remote
 * issue created there, the local source issue, and the user to act as. CopyAttachmentJob reads it
 * to set the user and to pass ids and attachments to the remote copy call.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.postmethod.response.RemoteIssue;

public class CopyAttachmentJobContext {

    private final String applicationId;
    private final RemoteIssue remoteIssue;
    private final Issue sourceIssue;
    /**
     * Set only in the constructor and read by the job to switch the logged-in user before copying.
     */
    private ApplicationUser currentUser;

    public CopyAttachmentJobContext(String applicationId, RemoteIssue remoteIssue, Issue sourceIssue, ApplicationUser currentUser){
        this.applicationId = applicationId;
        this.remoteIssue = remoteIssue;
        this.sourceIssue = sourceIssue;
        this.currentUser = currentUser;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public RemoteIssue getRemoteIssue() {
        return remoteIssue;
    }

    public Issue getSourceIssue() {
        return sourceIssue;
    }

    public ApplicationUser getCurrentUser() {
        return currentUser;
    }

    @Override
    public String toString() {
        return "CopyAttachmentJobContext{" +
                "applicationId=" + applicationId +
                ", remoteIssue=" + remoteIssue +
                ", sourceIssue=" + sourceIssue +
                ", currentUser=" + currentUser +
                '}';
    }
}
