/*
 * Shows an operation only to the issue's current assignee; the configuration value is not used.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

public class IsAssigneeCondition extends ExocetCondition {

  public IsAssigneeCondition() {
  }

  @Override
  public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {
    ApplicationUser user = currentIssue.getAssigneeUser();

    // Users are matched by name, and an unassigned issue or a missing current user yields false.
    return user != null && currentUser != null && user.getName().equals(currentUser.getName());
  }
}
