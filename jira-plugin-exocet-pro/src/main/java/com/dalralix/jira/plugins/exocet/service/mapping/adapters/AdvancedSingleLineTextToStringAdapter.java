/*
 * Turns an AdvancedSingleLineTextValue into its plain text content for String targets, and yields
 * none for any other source value, null included.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedSingleLineTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class AdvancedSingleLineTextToStringAdapter extends AbstractValuesAdapter<String> {

  public AdvancedSingleLineTextToStringAdapter() {
    super(String.class, AdvancedSingleLineTextValue.class);
  }

  /**
   * Checks if the source value is an instance of {@link AdvancedSingleLineTextValue}.
   * Retrieves its <code>content</code> if not null.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof AdvancedSingleLineTextValue) {
      // A null content becomes an empty string, so a matching source value always gives a defined
      // result and is never dropped by convertValues.
      return Option.some(Strings.nullToEmpty(((AdvancedSingleLineTextValue) sourceValue).getContent()));
    }

    return Option.<String>none();
  }

}
