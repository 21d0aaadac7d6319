/*
 * A detail action for creating a sub-task, adding an input check and the parent issue's id.
 */
package com.dalralix.jira.plugins.exocet.compatibility;

public interface IssueCreateAndLinkSubTaskDetailActionInterface extends ExocetIssueCreateDetailsAction {

    public boolean invalidInput();

    public Long getParentIssueId();

}
