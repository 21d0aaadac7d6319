package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class GroupToStringAdapter extends AbstractValuesAdapter<String> {

  public GroupToStringAdapter() {
    super(String.class, Group.class);
  }

  /**
   * Checks if the source value is an instance of {@link Group}.
   * Retrieves its <code>name</code> if not null.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof Group) {
      // Null and non-group values give none. The group name is returned as given.
      return Option.some(((Group) sourceValue).getName());
    }

    return Option.<String> none();
  }

}
