/*
 * Turns an Insight field value into a plain comma-joined string of its names; non-matching sources
 * and a null name list yield none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.insight.ExocetInsightValue;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class InsightFieldToStringAdapter extends AbstractValuesAdapter<String> {

  public InsightFieldToStringAdapter() {
    super(String.class, ExocetInsightValue.class);
  }

  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof ExocetInsightValue) {

      ExocetInsightValue field = (ExocetInsightValue) sourceValue;
      List<String> names = field.getNames();
      // A null list gives none, while an empty list yields a defined empty string.
      if (names == null) return Option.none();

      // Joined with commas and no spaces, e.g. ["Alpha", "Beta"] becomes "Alpha,Beta".
      String result = StringUtils.collectionToCommaDelimitedString(names);
      return Option.some(result);
    };

    return Option.none();
  }

}
