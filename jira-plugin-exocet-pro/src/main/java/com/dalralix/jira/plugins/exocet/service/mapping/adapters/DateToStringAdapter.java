/*
 * Formats Date source values as strings in Jira's date-picker format, using a DateFieldFormat that
 * Spring injects as an imported host component.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.util.DateFieldFormat;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DateToStringAdapter extends AbstractValuesAdapter<String> {

  /**
   * Supplies the formatting for every conversion; it is set once in the constructor and only read
   * afterwards.
   */
  private final DateFieldFormat dateFieldFormat;

  @Autowired
  public DateToStringAdapter(@ComponentImport DateFieldFormat dateFieldFormat) {
    super(String.class, Date.class);
    this.dateFieldFormat = dateFieldFormat;
  }

  /**
   * Checks if the source value is an instance of {@link Date}.
   * Formats it with the date picker format.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof Date) {
      // Subclasses of Date, such as java.sql.Timestamp, also pass instanceof and go through the
      // same date-picker formatting.
      return Option.some(dateFieldFormat.formatDatePicker((Date) sourceValue));
    }

    return Option.<String>none();
  }

}
