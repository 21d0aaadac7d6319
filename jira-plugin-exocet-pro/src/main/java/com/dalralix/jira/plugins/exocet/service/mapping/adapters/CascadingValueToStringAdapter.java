package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.CascadingSelectValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.SelectOption;

import org.springframework.stereotype.Component;

@Component
public class CascadingValueToStringAdapter extends AbstractValuesAdapter<String> {

  /**
   * Placed between the parent and child values, so parent "A" and child "B" give "A - B".
   */
  public static final String OPTIONS_SEPARATOR = " - ";
  
  public CascadingValueToStringAdapter() {
    super(String.class, CascadingSelectValue.class);
  }

  /**
   * Checks if the source value is an instance of {@link CascadingSelectValue}.
   *   Retrieves its <code>parent</code> and <code>child</code> values if not null.
   *   Returns a value in the following form (if child value is also present):   <code>{PARENT_VALUE} - {CHILD_VALUE}</code>, or:
   *                 (if only the parent value is set:)                           <code>{PARENT_VALUE}</code>
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof CascadingSelectValue) {
      CascadingSelectValue cascadingSelectValue = (CascadingSelectValue) sourceValue;
      
      SelectOption parent = cascadingSelectValue.getParent();
      SelectOption child = cascadingSelectValue.getChild();

      // A child without a parent is ignored and yields none, as do null and non-cascading sources.
      if (parent != null) {
        if (child != null) {
          return Option.some(parent.getValue() + OPTIONS_SEPARATOR + child.getValue());
        } else {
          // With no child, only the parent value is returned, with no trailing separator.
          return Option.some(parent.getValue());
        }
      }
    }

    return Option.<String>none();
  }

}
