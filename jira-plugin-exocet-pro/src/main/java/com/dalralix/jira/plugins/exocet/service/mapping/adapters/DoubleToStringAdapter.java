/*
 * Converts Double source values to strings through Jira's DoubleConverter, which Spring injects as
 * an imported host component, so numbers are rendered the same way Jira renders them.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.converters.DoubleConverter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DoubleToStringAdapter extends AbstractValuesAdapter<String> {

  /**
   * Set once in the constructor and used for every conversion.
   */
  private final DoubleConverter doubleConverter;

  @Autowired
  public DoubleToStringAdapter(@ComponentImport DoubleConverter doubleConverter) {
    super(String.class, Double.class);
    this.doubleConverter = doubleConverter;
  }

  /**
   * Checks if the source value is an instance of {@link Double}.
   * Converts it to a string with the {@link DoubleConverter}.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof Double) {
      // Only Double matches; other numeric types such as Integer or Long fail instanceof and yield
      // none.
      return Option.some(doubleConverter.getString((Double)sourceValue));
    }

    return Option.<String>none();
  }

}
