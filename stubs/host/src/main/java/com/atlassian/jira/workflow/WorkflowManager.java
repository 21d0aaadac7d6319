package com.atlassian.jira.workflow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's workflow manager: the workflow used by each project and issue type (or
 * by all issue types of a project), kept in memory.
 */
public class WorkflowManager {
    private final Map<String, JiraWorkflow> workflows = new ConcurrentHashMap<>();

    public WorkflowManager() {
    }

    /** Uses the workflow in the project for the issue type, or for all its issue types when null. */
    public void assignWorkflow(Long projectId, String issueTypeId, JiraWorkflow workflow) {
        workflows.put(key(projectId, issueTypeId), workflow);
    }

    public JiraWorkflow getWorkflow(Long projectId, String issueTypeId) throws WorkflowException {
        JiraWorkflow workflow = workflows.get(key(projectId, issueTypeId));
        if (workflow == null) {
            workflow = workflows.get(key(projectId, null));
        }
        if (workflow == null) {
            throw new WorkflowException("No workflow for issue type " + issueTypeId + " in project " + projectId);
        }
        return workflow;
    }

    private static String key(Long projectId, String issueTypeId) {
        return projectId + "/" + (issueTypeId == null ? "*" : issueTypeId);
    }
}
