/*
 * Flattens a customer organization value into one comma-joined line of organization names, wrapped
 * as an AdvancedSingleLineTextValue. Non-matching sources and a null name list yield none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedSingleLineTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd.ExocetCustomerOrganizationValue;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CustomerOrganizationToAdvancedSingleLineTextAdapter extends AbstractValuesAdapter<AdvancedSingleLineTextValue> {

  public CustomerOrganizationToAdvancedSingleLineTextAdapter() {
    super(AdvancedSingleLineTextValue.class, ExocetCustomerOrganizationValue.class);
  }

  @Override
  public Option<AdvancedSingleLineTextValue> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if ( (sourceValue != null)
      && (sourceValue instanceof ExocetCustomerOrganizationValue)) {

      ExocetCustomerOrganizationValue field = (ExocetCustomerOrganizationValue) sourceValue;
      List<String> organizationNames = field.getOrganizationNames();
      // A null list gives none, but an empty list still reaches the join and gives a defined value
      // built from an empty string.
      if (organizationNames == null) return Option.none();

      // Commas with no spaces, e.g. ["North", "South"] becomes "North,South", which keeps the
      // result on a single line.
      String result = StringUtils.collectionToCommaDelimitedString(organizationNames);
      return Option.some(AdvancedSingleLineTextValue.raw(result));
    };

    return Option.none();
  }

}
