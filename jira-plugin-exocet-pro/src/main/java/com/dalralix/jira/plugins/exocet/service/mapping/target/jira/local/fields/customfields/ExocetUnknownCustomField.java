/*
 * Fallback target field typed as Object. Its values pass through the base class unchanged, because
 * the default per-value adaptation returns each value as it is.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public class ExocetUnknownCustomField extends ExocetTargetCustomField<Object> {
  public ExocetUnknownCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
    super(field, exocetFieldUtilities, Object.class);
  }
}
