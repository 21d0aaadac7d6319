/*
 * A detail action for creating a linked issue, adding a validity check and an id.
 */
package com.dalralix.jira.plugins.exocet.compatibility;

public interface IssueCreateAndLinkDetailActionInterface extends ExocetIssueCreateDetailsAction{


   public boolean isIssueValid();

   public Long getId();



}
