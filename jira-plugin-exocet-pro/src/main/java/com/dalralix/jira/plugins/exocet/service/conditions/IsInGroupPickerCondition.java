/*
 * Shows an operation when the current user belongs to any group stored in an issue custom field,
 * with the field named by the configuration value. The field is looked up by id, its value on the
 * current issue is read, and each group is checked against the group manager until one matches.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Collection;

public class IsInGroupPickerCondition extends ExocetCondition {

    private final CustomFieldManager customfieldManager;

  private final GroupManager groupManager;

  private final LogConsumerService logConsumerService;

  public IsInGroupPickerCondition(CustomFieldManager customfieldManager,
      GroupManager groupManager, LogConsumerService logConsumerService) {
    this.customfieldManager = customfieldManager;
    this.groupManager = groupManager;
    this.logConsumerService = logConsumerService;
  }

  @Override
  public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {

    if (configurationValue != null) {
      try {
        String fieldId = trim(configurationValue);

        // A blank id, such as "  " after trimming, cannot name a field.
        if (fieldId.isEmpty()) {
          return false;
        }

      CustomField cf = customfieldManager.getCustomFieldObject(fieldId);
        if (cf != null) {
          Object cfValue = currentIssue.getCustomFieldValue(cf);

          // Only collection values are checked, and each element is treated as a Group. An unknown
          // field, an empty field or a non-collection value falls through to false.
          if ((cfValue != null) && (cfValue instanceof Collection)) {

            Collection<Group> multiGroupCFValue = (Collection<Group>) cfValue;
            for (Group group : multiGroupCFValue) {
              if (groupManager.isUserInGroup(currentUser.getName(), group.getName())) {
                return true;
              }
            }
          }
        }
      } catch (NumberFormatException nfe) {
        logConsumerService.error("Exocet operation '%s' has an invalid group condition '%s'",
            operation.getName(), configurationValue);
        return false;
      }
    }
    return false;
  }

}
