package com.atlassian.jira.issue.operation;

/**
 * Stand-in for an operation on an issue that has a screen (create, edit, view).
 */
public class IssueOperation {
    private final String name;

    IssueOperation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
