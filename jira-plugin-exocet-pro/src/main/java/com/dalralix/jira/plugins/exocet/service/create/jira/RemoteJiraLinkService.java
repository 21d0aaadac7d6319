package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateResponse;

/**
 * Remote links are created in both directions between a local issue and the remote issue, and can
 * be read back.
 */
public interface RemoteJiraLinkService {

    // this remote link allow to link from the source issue of the related target issue.
    void createSourceIssueRemoteLink(String remoteUrl, Issue sourceIssue, IssueCreateResponse response) throws ExocetException;

    // this remote link allow to link from the target issue to the source issue.
    void createTargetIssueRemoteLink(String remoteUrl, Issue targetIssue, String sourceKey) throws ExocetException;

    String getApplicationId(RemoteIssueLink remoteIssueLink);

    /**
     * This reads the target issue id stored with an existing remote link.
     */
    Long getTargetIssueId(RemoteIssueLink remoteLink);
}
