/*
 * Declares creation of an issue on a remote Jira from a local issue, a resolved remote target and
 * field mapping data, returning a RemoteIssue or throwing ExocetException. It also offers a method
 * to clear the attachment-copy job and another to fetch the next attachment-copy context.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.CopyAttachmentJobContext;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.postmethod.response.RemoteIssue;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

/**
 * Service class to create instance of issue on remote system.
 */
public interface RemoteJiraIssueCreateService {

    RemoteIssue createRemoteIssue(
            JiraTarget jiraTarget,
            Issue issue,
            RemoteIssueTargetResult targetResult,
            final FieldMappingData fieldMappingData
    ) throws ExocetException ;

    void clearCopyAttachmentJob();

    CopyAttachmentJobContext getNextCopyAttachmentContext();
}
