/*
 * Base class for writing mapped values into a local Jira custom field.
 * adaptSourceValuesToLocalContext converts values of type T by calling the per-value hook
 * adaptSourceValueToLocalContext and dropping nulls; subclasses override one or both hooks. The
 * converted values reach the target in one of three ways: set directly on a MutableIssue, stored
 * as CustomFieldParams in a field value holder keyed by the field id, or added as strings to
 * IssueInputParameters. Every path does nothing when the custom field is missing.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.customfields.view.CustomFieldParamsImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Collection;
import java.util.Map;

public abstract class ExocetTargetCustomField<T> extends ExocetCustomField<T> implements ExocetTargetField<T> {

  public ExocetTargetCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities, Class<T> mainType) {
    super(field, exocetFieldUtilities, mainType);
  }

  @Override
  public void updateIssue(MutableIssue targetIssue, Collection<T> values) {

    CustomField customField = getCustomField();

    if(customField == null) {
      return;
    }

    // values must not be null here. An empty collection clears the field instead of leaving it
    // unchanged.
    if(values.isEmpty() ) {
      targetIssue.setCustomFieldValue(customField, null);
      return;
    }

    if(isMultiple()) {
      targetIssue.setCustomFieldValue(customField, adaptSourceValuesToLocalContext(values, targetIssue));
    }

    else {
      // For a single-valued field, the adapted list is reduced through getSingleValue. When that
      // yields nothing, for example when every value adapted to null, the field is cleared.
      Option<?> singleValue = getSingleValue(adaptSourceValuesToLocalContext(values, targetIssue));

      if(singleValue.isDefined()) {
        targetIssue.setCustomFieldValue(customField, singleValue.get());

      } else {
        targetIssue.setCustomFieldValue(customField, null);
      }
    }
  }

  @Override
  public void populateFieldValueHolder(Map<String, Object> fieldValueHolder,
      Collection<T> values, Issue targetIssue) {
    CustomFieldParams customFieldParams = getCustomFieldParams(values, targetIssue);

    if(customFieldParams != null) {
      fieldValueHolder.put(getId(), customFieldParams);
    }
  }

  @Override
  public void populateIssueInputParameters(IssueInputParameters issueInputParameters,
      Collection<T> values, Issue targetIssue) {
    CustomFieldParams customFieldParams = getCustomFieldParams(values, targetIssue);

    if(customFieldParams != null) {

      Collection<?> allValues = customFieldParams.getAllValues();

      // Empty params add nothing, so the input parameters keep what they held for this id. Adapted
      // values "a" and "b" are added under the field id as a two-element String array.
      if(allValues != null && allValues.size() != 0) {
        issueInputParameters.addCustomFieldValue(getId(), allValues.toArray(new String[allValues.size()]));
      }
    }
  }

  protected CustomFieldParams getCustomFieldParams(
      Collection<T> valueFromIssue, Issue targetIssue) {
    CustomField customField = getCustomField();

    if(customField == null) {
      return null;
    }

    // A null collection gives empty params for the field rather than null, so
    // populateFieldValueHolder still stores an entry for this id.
    if(valueFromIssue != null) {

      CustomFieldParamsImpl paramsFromIssue = new CustomFieldParamsImpl(customField,
          adaptSourceValuesToLocalContext(valueFromIssue, targetIssue));
      // Converts the adapted objects to strings, which the String[] copy in
      // populateIssueInputParameters relies on.
      paramsFromIssue.transformObjectsToStrings();
      return paramsFromIssue;
    } else {
      return new CustomFieldParamsImpl(customField);
    }
  }

  protected Collection<?> adaptSourceValuesToLocalContext(Collection<T> values, Issue targetIssue) {
    if(values == null) {
      return null;
    }

    Collection<Object> result = Lists.newArrayList();

    for(T value : values) {
      Object adaptedValue = adaptSourceValueToLocalContext(value, targetIssue);

      // Nulls are dropped, so the result can be shorter than the input: two values where the
      // second adapts to null yield one item.
      if(adaptedValue != null) {
        result.add(adaptedValue);
      }
    }

    return result;
  }

  /**
   * By default each value is passed to the target as it is.
   */
  protected Object adaptSourceValueToLocalContext(T value, Issue targetIssue) {
    return value;
  }
}
