/*
 * Identity adapter whose source and target are the same type, returning each value unchanged.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

public class IsoAdapter<T> extends AbstractValuesAdapter<T> {
  
  public IsoAdapter(Class<T> targetType) {
    super(targetType, targetType);
  }

  /**
   * Transparent function for same types that casts the targetType.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Option<T> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    // There is no none branch: a value that is not an instance of targetType makes cast throw
    // ClassCastException, so callers are expected to check isValidSourceType first.
    return Option.some(targetType.cast(sourceValue));
  }
}
