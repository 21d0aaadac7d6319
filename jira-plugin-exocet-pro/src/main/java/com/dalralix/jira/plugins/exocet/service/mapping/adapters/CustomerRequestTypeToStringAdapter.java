/*
 * Maps a customer request type value to its request type name for String targets, and yields none
 * for non-matching sources.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd.ExocetCustomerRequestTypeValue;

import org.springframework.stereotype.Component;

@Component
public class CustomerRequestTypeToStringAdapter extends AbstractValuesAdapter<String> {

  public CustomerRequestTypeToStringAdapter() {
    super(String.class, ExocetCustomerRequestTypeValue.class);
  }

  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof ExocetCustomerRequestTypeValue) {

      ExocetCustomerRequestTypeValue field = (ExocetCustomerRequestTypeValue) sourceValue;
      String requestTypeName = field.getRequestTypeName();
      // A null name gives none, so convertValues drops such a value instead of adding null to its
      // result.
      if (requestTypeName == null) return Option.none();

      return Option.some(requestTypeName);
    };

    return Option.none();
  }

}
