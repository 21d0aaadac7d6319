/*
 * Runnable that works through a queue of pending attachment copies, taken one context at a time
 * from RemoteJiraIssueCreateService. For each context it sets the logged-in user to the one stored
 * in that context, then asks RemoteJiraService to copy the source issue's attachments onto the
 * remote issue. Copy failures for one issue are logged as warnings and the loop continues. An
 * unchecked exception ends the run instead. In every case, the job is then cleared on the create
 * service.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.JiraAttachment;

import java.util.List;

public class CopyAttachmentJob implements Runnable {

    private final RemoteJiraIssueCreateService remoteJiraIssueCreateService;
    private final RemoteJiraService remoteJiraService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final LogConsumerService logConsumerService;

    public CopyAttachmentJob(RemoteJiraIssueCreateService remoteJiraIssueCreateService, RemoteJiraService remoteJiraService, JiraAuthenticationContext jiraAuthenticationContext, LogConsumerService logConsumerService) {
        this.remoteJiraIssueCreateService = remoteJiraIssueCreateService;
        this.remoteJiraService = remoteJiraService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.logConsumerService = logConsumerService;
    }

    @Override
    public void run() {
        logConsumerService.debug("Starting Copy Attachment job");
        // A null context means the queue is empty, so the loop body never runs when nothing is
        // pending.
        CopyAttachmentJobContext context = remoteJiraIssueCreateService.getNextCopyAttachmentContext();
        try {
            while (context != null) {
                // Each copy runs as the user who queued it, so the logged-in user is reset for
                // every context before copying.
                jiraAuthenticationContext.setLoggedInUser(context.getCurrentUser());
                copyAttachments(context);
                context = remoteJiraIssueCreateService.getNextCopyAttachmentContext();
            }
        }catch (RuntimeException e){
            // A runtime exception stops the whole loop, so contexts still queued are not processed
            // in this run; the message names the source issue of the current context.
            logConsumerService.errorLogger().message("Error while copying attachment from issue [%s] : %s", context.getSourceIssue().getKey(), e.getMessage()).stack(e).log();
        }finally {
            logConsumerService.debug("End of job");
            // Runs after normal end or error, so the create service is told the job is over
            // whichever way the loop exits.
            remoteJiraIssueCreateService.clearCopyAttachmentJob();
        }
    }

    private void copyAttachments(CopyAttachmentJobContext context) {

        try {
            List<JiraAttachment> attachments = remoteJiraService.copyAttachments(context.getApplicationId(), context.getRemoteIssue().getId(), context.getSourceIssue().getAttachments());
            // An empty result means nothing was copied, so nothing is logged for this issue.
            if (attachments.isEmpty()){
                return;
            }

            for (JiraAttachment jiraAttachment : attachments) {
                logConsumerService.debug("Exocet operation - remote issue [%s] - Attachment '%s' copied.", context.getRemoteIssue().getKey(), jiraAttachment.getFilename());

            }
        } catch (ExocetException e) {
            // A checked copy failure affects only this context; the exception is swallowed and the
            // caller's loop moves on to the next one.
            logConsumerService.warn("Exocet operation - remote issue [%s] - Attachment cannot be copied - Reason : %s", context.getRemoteIssue().getKey(), e.getMessage());
        }
    }
}
