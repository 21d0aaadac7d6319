/*
 * Turns an AdvancedTextValue into its plain text content for String targets, and yields none for
 * any other source value, null included.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class AdvancedTextToStringAdapter extends AbstractValuesAdapter<String> {

  public AdvancedTextToStringAdapter() {
    super(String.class, AdvancedTextValue.class);
  }

  /**
   * Checks if the source value is an instance of {@link AdvancedTextValue}.
   * Retrieves its <code>content</code> if not null.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof AdvancedTextValue) {
      // A null content becomes an empty string, so every matching source value gives a defined
      // result and survives convertValues.
      return Option.some(Strings.nullToEmpty(((AdvancedTextValue) sourceValue).getContent()));
    }

    return Option.<String>none();
  }

}
