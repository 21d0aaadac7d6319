package com.atlassian.jira.config;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's sub-task manager: a sub-task is tied to its parent by an issue link of
 * the sub-task link type (style "jira_subtask"), which is made on first use.
 */
public class SubTaskManager {
    private static final String SUBTASK_STYLE = "jira_subtask";

    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;

    public SubTaskManager(IssueLinkManager issueLinkManager, IssueLinkTypeManager issueLinkTypeManager) {
        this.issueLinkManager = issueLinkManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
    }

    public void createSubTaskIssueLink(Issue parentIssue, Issue subTaskIssue, ApplicationUser remoteUser) throws CreateException {
        if (parentIssue == null || subTaskIssue == null) {
            throw new CreateException("A sub-task link needs a parent and a sub-task");
        }
        long sequence = getSubTaskIssueLinks(parentIssue.getId()).size();
        issueLinkManager.createIssueLink(parentIssue.getId(), subTaskIssue.getId(), subTaskLinkType().getId(), sequence, remoteUser);
    }

    public List<IssueLink> getSubTaskIssueLinks(Long parentIssueId) {
        return issueLinkManager.getOutwardLinks(parentIssueId).stream()
                .filter(l -> l.getIssueLinkType().isSubTaskLinkType())
                .collect(Collectors.toList());
    }

    public Collection<Issue> getSubTaskObjects(Issue parentIssue) {
        return getSubTaskIssueLinks(parentIssue.getId()).stream().map(IssueLink::getDestinationObject).collect(Collectors.toList());
    }

    private synchronized IssueLinkType subTaskLinkType() {
        for (IssueLinkType type : issueLinkTypeManager.getIssueLinkTypes(false)) {
            if (type.isSubTaskLinkType()) {
                return type;
            }
        }
        // The link type is made here on first use with these names. The host instead creates its
        // sub-task link type, named jira_subtask_link, when sub-tasks are enabled.
        return issueLinkTypeManager.createIssueLinkType("Sub-task", "sub-task", "parent", SUBTASK_STYLE);
    }
}
