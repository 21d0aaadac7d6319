package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

public abstract class ExocetCondition {

  /**
   * Null becomes "" and surrounding whitespace is dropped, so subclasses can test isEmpty() or
   * parse without null checks.
   */
  protected String trim(String s) {
    return Strings.nullToEmpty(s).trim();
  }

  /**
   * @return true if the condition allows the operation to be displayed
   *         for the given issue and user.
   */
  public abstract boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue,
      ApplicationUser currentUser);

}
