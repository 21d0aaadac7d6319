package com.atlassian.jira.user;

/**
 * Stand-in for the host's memory of the issue type each user last chose. The plug-in only passes
 * it on to the sub-task creation action, which does not use it here.
 */
public class UserIssueTypeManager {
    public UserIssueTypeManager() {
    }
}
