/*
 * Shows an operation only to the lead of the issue's project, comparing the lead's user name with
 * the current user's; the configuration value is not used.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

public class IsProjectLeadCondition extends ExocetCondition {

  @Override
  public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {
    return currentIssue.getProjectObject().getLead().getName().equals(currentUser.getName());
  }

}
