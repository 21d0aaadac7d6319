package com.atlassian.jira.issue;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Stand-in for the host's attachment manager in its Jira 7 form (old fugue Either). Only the
 * Jira 7 searcher compiles against it; the host runs the Jira 8 form.
 */
public abstract class AttachmentManager {
    public abstract Either<AttachmentError, Attachment> copyAttachment(Attachment attachment, ApplicationUser author, String newIssueKey);
}
