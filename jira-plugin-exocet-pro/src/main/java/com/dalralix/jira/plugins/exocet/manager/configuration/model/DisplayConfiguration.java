/*
 * Two flags for where an item is offered: among the issue operations and as a button.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class DisplayConfiguration
{
   /**
    * Both fields default to false, so a new instance is shown in neither place.
    */
   private boolean isDisplayedInIssueOperation;
   private boolean isDisplayedInButton;

   public boolean isDisplayedInButton()
   { return isDisplayedInButton; }

   /**
    * The setter names keep the "Is" prefix of the field names.
    */
   public void setIsDisplayedInButton(boolean isDisplayedInButton)
   { this.isDisplayedInButton = isDisplayedInButton; }

   public boolean isDisplayedInIssueOperation()
   { return isDisplayedInIssueOperation; }

   public void setIsDisplayedInIssueOperation(boolean isDisplayedInIssueOperation)
   { this.isDisplayedInIssueOperation = isDisplayedInIssueOperation; }
}
