/*
 * Shows an operation when the current user is stored in an issue custom field named by the
 * configuration value, whether the field holds a single user or a collection of users. Each
 * candidate is reduced to a user name and compared with the current user's name.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.Collection;

public class IsInUserPickerCondition extends ExocetCondition {

  private final CustomFieldManager customfieldManager;

  public IsInUserPickerCondition(CustomFieldManager customfieldManager) {
    this.customfieldManager = customfieldManager;
  }

  @Override
  public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {

    String fieldId = trim(configurationValue);

    // Null ids are caught here too, since trim turns null into an empty string.
    if (fieldId.isEmpty()) {
      return false;
    }

    CustomField cf = customfieldManager.getCustomFieldObject(fieldId);
    if (cf != null) {
      Object cfValue = currentIssue.getCustomFieldValue(cf);

      // Multi-user values are scanned until a name matches. Any other value, including null, is
      // tried as a single user.
      if (cfValue instanceof Collection) {
        Collection<?> multiUserCFValue = (Collection<?>) cfValue;
        for (Object userItem : multiUserCFValue) {
          String userName = getUserName(userItem);
          if (userName != null && currentUser.getName().equals(userName)) {
            return true;
          }
        }
      } else {
          String userName = getUserName(cfValue);
          if (userName != null && currentUser.getName().equals(userName)) {
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Accepts both the Crowd User and the Jira ApplicationUser types. Anything else, null included,
   * yields null and so never matches.
   */
  private String getUserName(Object user){
    if (user instanceof User){
      User userCFValue = (User) user;
      return userCFValue.getName();
    }
    if (user instanceof ApplicationUser){
      ApplicationUser userCFValue = (ApplicationUser) user;
      return userCFValue.getName();
    }
    return null;
  }

}
