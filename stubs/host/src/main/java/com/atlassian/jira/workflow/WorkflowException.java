package com.atlassian.jira.workflow;

/**
 * Stand-in for the host's failure to find or use a workflow.
 */
public class WorkflowException extends RuntimeException {
    public WorkflowException(String message) {
        super(message);
    }
}
