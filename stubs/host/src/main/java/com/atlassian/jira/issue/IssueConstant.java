package com.atlassian.jira.issue;

/**
 * Stand-in for the host's issue constant (issue type, priority, resolution, status), known by its id.
 */
public interface IssueConstant {
    String getId();

    String getName();
}
