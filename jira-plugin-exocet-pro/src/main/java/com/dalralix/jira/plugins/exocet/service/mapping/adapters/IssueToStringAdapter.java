package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class IssueToStringAdapter extends AbstractValuesAdapter<String> {

  public IssueToStringAdapter() {
    super(String.class, Issue.class);
  }

  /**
   * Checks if the source value is an instance of {@link Issue}.
   * Retrieves its <code>key</code> if not null.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    // Null and non-issue values give none. Only the issue key is kept, not the summary or id.
    if (sourceValue instanceof Issue) {
      return Option.some(((Issue) sourceValue).getKey());
    }

    return Option.<String> none();
  }

}
