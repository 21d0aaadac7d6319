/*
 * Details-page contract for linked issue creation, adding issue validity and id.
 */
package com.dalralix.jira.plugins.exocet.webwork.creation;

public interface IssueCreateAndLinkDetailActionInterface extends ExocetIssueCreateDetailsAction {

    public boolean isIssueValid();

    public Long getId();
}
