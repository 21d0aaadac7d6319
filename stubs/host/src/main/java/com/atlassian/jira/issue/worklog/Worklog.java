package com.atlassian.jira.issue.worklog;

/**
 * Stand-in for a work log entry of an issue. The stand-in logs no work, so no entry exists.
 */
public interface Worklog {
}
