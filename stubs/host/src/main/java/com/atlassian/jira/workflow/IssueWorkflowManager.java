package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the host's per-issue workflow view: the transitions open to an issue in its
 * current status, from the workflow of its project and issue type.
 */
public class IssueWorkflowManager {
    private final WorkflowManager workflowManager;

    public IssueWorkflowManager(WorkflowManager workflowManager) {
        this.workflowManager = workflowManager;
    }

    public Collection<ActionDescriptor> getAvailableActions(Issue issue) {
        JiraWorkflow workflow;
        try {
            workflow = workflowManager.getWorkflow(issue.getProjectId(), issue.getIssueTypeId());
        } catch (WorkflowException e) {
            return List.of();
        }
        return workflow.getActionsFrom(issue.getStatus());
    }
}
