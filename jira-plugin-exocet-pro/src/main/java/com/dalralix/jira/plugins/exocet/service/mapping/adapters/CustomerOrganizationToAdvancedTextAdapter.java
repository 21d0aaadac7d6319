/*
 * Flattens a customer organization value into organization names joined by newlines, wrapped as an
 * AdvancedTextValue for multi-line text targets. Non-matching sources and a null name list yield
 * none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.jsd.ExocetCustomerOrganizationValue;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CustomerOrganizationToAdvancedTextAdapter extends AbstractValuesAdapter<AdvancedTextValue> {

  public CustomerOrganizationToAdvancedTextAdapter() {
    super(AdvancedTextValue.class, ExocetCustomerOrganizationValue.class);
  }

  @Override
  public Option<AdvancedTextValue> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if ( (sourceValue != null)
      && (sourceValue instanceof ExocetCustomerOrganizationValue)) {

      ExocetCustomerOrganizationValue field = (ExocetCustomerOrganizationValue) sourceValue;
      List<String> organizationNames = field.getOrganizationNames();
      // A null list gives none, while an empty list gives a defined value built from an empty
      // string.
      if (organizationNames == null) return Option.none();

      // One name per line, e.g. ["North", "South"] becomes "North\nSouth", unlike the comma join
      // used by the single-line and String adapters.
      String result = StringUtils.collectionToDelimitedString(organizationNames, "\n");
      return Option.some(AdvancedTextValue.raw(result));
    };

    return Option.none();
  }

}
