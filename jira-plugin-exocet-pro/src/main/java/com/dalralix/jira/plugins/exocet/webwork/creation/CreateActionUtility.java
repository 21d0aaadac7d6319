/*
 * Declares the steps that an issue-create action hands to a shared helper: the default and execute
 * phases, post-creation tasks for issues and for subtasks, and a redirect-to-source check.
 */
package com.dalralix.jira.plugins.exocet.webwork.creation;

public interface CreateActionUtility {

    String doDefault(ExocetIssueCreateDetailsAction creationAction) throws Exception;

    String execute(ExocetIssueCreateDetailsAction creationAction) throws Exception;

    String doPostCreationTasks(IssueCreateAndLinkDetailActionInterface action) throws Exception;

    String doPostCreationTasks(IssueCreateAndLinkSubTaskDetailActionInterface action) throws Exception;

    boolean redirectToSourceIssue(Integer operationId);

}
