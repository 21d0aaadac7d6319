package com.atlassian.jira.issue;

/**
 * Stand-in for a host issue that can be changed before it is stored.
 */
public interface MutableIssue extends Issue {
    void setSummary(String summary);
}
