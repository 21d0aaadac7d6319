/*
 * Shows an operation only to the one user whose name the configuration value holds.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

public class IsSingleUserCondition extends ExocetCondition {

  @Override
  public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {

      // A null value shows the operation to nobody. Otherwise spaces are trimmed, so " user1 "
      // matches user1.
      if (configurationValue != null) {
        return currentUser.getName().equals(trim(configurationValue));
      } else
        return false;
  }

}
