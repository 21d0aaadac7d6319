/*
 * Turns a customer organization value into a plain comma-joined string of organization names;
 * non-matching sources and a null name list yield none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd.ExocetCustomerOrganizationValue;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CustomerOrganizationToStringAdapter extends AbstractValuesAdapter<String> {

  public CustomerOrganizationToStringAdapter() {
    super(String.class, ExocetCustomerOrganizationValue.class);
  }

  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof ExocetCustomerOrganizationValue) {

      ExocetCustomerOrganizationValue field = (ExocetCustomerOrganizationValue) sourceValue;
      List<String> organizationNames = field.getOrganizationNames();
      // A null list gives none, while an empty list still yields a defined empty string.
      if (organizationNames == null) return Option.none();

      // Joined with commas and no spaces, e.g. ["North", "South"] becomes "North,South".
      String result = StringUtils.collectionToCommaDelimitedString(organizationNames);
      return Option.some(result);
    };

    return Option.none();
  }

}
