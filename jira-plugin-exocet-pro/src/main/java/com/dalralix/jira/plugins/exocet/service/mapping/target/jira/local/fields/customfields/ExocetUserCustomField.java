/*
 * Target field for user-valued custom fields, carrying ApplicationUser values. Reading and writing
 * come from the base class; only the choice between list and single-value writes depends on the
 * field's type.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.customfields.impl.MultiUserCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public class ExocetUserCustomField extends ExocetTargetCustomField<ApplicationUser> {

  public ExocetUserCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
    super(field, exocetFieldUtilities, ApplicationUser.class);
  }

  @Override public boolean isMultiple() {
    CustomField customField = getCustomField();

    if(customField == null) {
      return false;
    }

    // Only a MultiUserCFType makes updateIssue set the whole adapted list. Any other type, or a
    // missing field, takes the single-value path.
    return customField.getCustomFieldType() instanceof MultiUserCFType;
  }
}
