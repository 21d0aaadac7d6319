/*
 * Flattens an Insight field value into its names joined by newlines, wrapped as an
 * AdvancedTextValue for multi-line text targets. Non-matching sources and a null name list yield
 * none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.insight.ExocetInsightValue;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class InsightFieldToAdvancedTextAdapter extends AbstractValuesAdapter<AdvancedTextValue> {

  public InsightFieldToAdvancedTextAdapter() {
    super(AdvancedTextValue.class, ExocetInsightValue.class);
  }

  @Override
  public Option<AdvancedTextValue> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if ( (sourceValue != null)
      && (sourceValue instanceof ExocetInsightValue)) {

      ExocetInsightValue field = (ExocetInsightValue) sourceValue;
      List<String> names = field.getNames();
      // A null list gives none, while an empty list gives a defined value built from an empty
      // string.
      if (names == null) return Option.none();

      // One name per line, e.g. ["Alpha", "Beta"] becomes "Alpha\nBeta", unlike the comma join of
      // the String variant.
      String result = StringUtils.collectionToDelimitedString(names, "\n");
      return Option.some(AdvancedTextValue.raw(result));
    };

    return Option.none();
  }

}
