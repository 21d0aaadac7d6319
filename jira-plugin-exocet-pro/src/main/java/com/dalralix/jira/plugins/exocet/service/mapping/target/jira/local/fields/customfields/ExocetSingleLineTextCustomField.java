/*
 * Maps a plain single-line text custom field. Reading turns the source issue's value into a string
 * wrapped as SingleLineText, and writing unwraps that string again. Multi-value handling and issue
 * updates come from the parent class.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.SingleLineText;

import java.util.Collection;

public class ExocetSingleLineTextCustomField extends ExocetTargetCustomField<SingleLineText> {

  public ExocetSingleLineTextCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
    super(field, exocetFieldUtilities, SingleLineText.class);
  }

  @Override
  protected Object getRawValue(Issue sourceIssue) {
    CustomField field = getCustomField();

    if(field == null) {
      return null;
    }

    Object value = sourceIssue.getCustomFieldValue(field);

    if(value == null) {
      return null;
    }

    if(value instanceof Collection) {

      Collection<?> values = (Collection<?>) value;

      if(values.size() == 0) {
        return null;
      }

      // An empty collection gives null, so no value is produced. Otherwise only the first element
      // is used.
      value = values.iterator().next();
    }

    // Non-string values become their string form, so a value of 42 becomes "42".
    String rawValue =  String.valueOf(value);

    return new SingleLineText(rawValue);
  }

  @Override
  protected Object adaptSourceValueToLocalContext(SingleLineText value, Issue targetIssue) {

    if(value == null) {
      return null;
    }

    return value.getValue();
  }
}
