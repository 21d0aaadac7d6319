/*
 * Shows an operation only to members of the group named in the configuration value, asking the
 * group manager by user name.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

public class IsInGroupCondition extends ExocetCondition {

  private final GroupManager groupManager;

  public IsInGroupCondition(GroupManager groupManager) {
    this.groupManager = groupManager;
  }

  @Override
  public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {

    // No configured group means the operation is not shown. Otherwise surrounding spaces are
    // trimmed, so " admins " checks the group admins.
    if (configurationValue != null) {
      return groupManager.isUserInGroup(currentUser.getName(), trim(configurationValue));
    } else
      return false;
  }

}
