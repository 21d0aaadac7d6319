/*
 * Sub-task variant of the details contract, adding input validity and parent id.
 */
package com.dalralix.jira.plugins.exocet.webwork.creation;

public interface IssueCreateAndLinkSubTaskDetailActionInterface  extends ExocetIssueCreateDetailsAction {

    boolean invalidInput();

    Long getParentIssueId();
}
