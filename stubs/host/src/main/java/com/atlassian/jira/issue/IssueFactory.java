package com.atlassian.jira.issue;

import org.ofbiz.core.entity.GenericValue;

/**
 * Stand-in for the host's issue factory: new issues, and issues read back from an issue row, that
 * look up their constants through the issue manager.
 */
public class IssueFactory {
    private final IssueManager issueManager;

    public IssueFactory(IssueManager issueManager) {
        this.issueManager = issueManager;
    }

    public MutableIssue getIssue() {
        return new IssueImpl(issueManager);
    }

    public MutableIssue getIssue(GenericValue issueRow) {
        return issueRow == null ? null : new IssueImpl(issueManager, issueRow);
    }
}
