/*
 * Declares a helper that drives a create-details action through its default, execute and
 * post-creation steps.
 */
package com.dalralix.jira.plugins.exocet.compatibility;

public interface CreateActionUtility {

    boolean redirectToSourceIssue(Integer sourceIssueId);

    String doDefault(final ExocetIssueCreateDetailsAction action) throws Exception;

    String execute(final ExocetIssueCreateDetailsAction action) throws Exception;

    /**
     * Overloaded: link and sub-task actions get separate post-creation handling.
     */
    String doPostCreationTasks(final IssueCreateAndLinkDetailActionInterface action) throws Exception;

    String doPostCreationTasks(final IssueCreateAndLinkSubTaskDetailActionInterface action) throws Exception;
}
