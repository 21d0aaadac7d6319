package com.atlassian.jira.issue.operation;

/**
 * Stand-in for the host's issue operations that have a screen.
 */
public final class IssueOperations {
    public static final IssueOperation CREATE_ISSUE_OPERATION = new IssueOperation("create");
    public static final IssueOperation EDIT_ISSUE_OPERATION = new IssueOperation("edit");
    public static final IssueOperation VIEW_ISSUE_OPERATION = new IssueOperation("view");

    private IssueOperations() {
    }
}
