/*
 * Reads a sprint custom field from a source issue and exposes at most its first sprint, wrapped in
 * ExocetSprintField. It replaces the parent's value reading entirely. When writing, the wrapped
 * sprint object is handed back unchanged to the target field. Any exception thrown while reading
 * the value yields an empty list instead of propagating.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Collections;

public class ExocetSprintCustomField extends ExocetTargetCustomField<ExocetSprintField> {

  public ExocetSprintCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
    super(field, exocetFieldUtilities, ExocetSprintField.class);
  }

  @Override
  public Collection<ExocetSprintField> getValues(Issue sourceIssue) {
    CustomField customField = getCustomField();

    if (customField != null) {
      try{
        Option<Object> sprintFieldValue = getSprintValue(customField, sourceIssue);

        if (sprintFieldValue.isEmpty()) {
          return Lists.newArrayList();
        }

        final Object sprintValue = sprintFieldValue.get();

        final ExocetSprintField exocetSprint = new ExocetSprintField(sprintValue);
        // At most one sprint is returned, even when the field holds several.
        return Collections.singleton(exocetSprint);
      }catch (Exception e ){
         return Lists.newArrayList();
      }
    }

    return Lists.newArrayList();
  }

  private Option<Object> getSprintValue(CustomField customField, Issue sourceIssue) {
    Object sprintFieldValue = sourceIssue.getCustomFieldValue(customField);

    if (sprintFieldValue == null) {
      return Option.none();
    }

    // Only a non-empty collection yields a value. A non-null value that is not a collection also
    // gives none, so [s1, s2] yields s1 while a lone object yields nothing.
    if (sprintFieldValue instanceof Collection) {
      final Collection sprintFieldValueList = (Collection) sprintFieldValue;

      if (!sprintFieldValueList.isEmpty()) {
        return Option.some(sprintFieldValueList.iterator().next());
      }
    }
    return Option.none();
  }

  @Override
  public Object adaptSourceValueToLocalContext(ExocetSprintField value, Issue targetIssue) {
    // There is no null check, so each value passed in must be non-null.
    return value.getSprint();
  }
}
