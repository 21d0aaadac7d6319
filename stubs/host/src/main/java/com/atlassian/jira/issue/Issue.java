package com.atlassian.jira.issue;

/**
 * Stand-in for a host issue, as read by the plug-ins.
 */
public interface Issue {
    Long getId();

    String getKey();

    String getSummary();

    Long getProjectId();

    String getIssueTypeId();
}
