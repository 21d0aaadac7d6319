/*
 * Maps a Jira ApplicationUser to its user name for String targets, and yields none for any other
 * source value, null included.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class ApplicationUserToStringAdapter extends AbstractValuesAdapter<String> {

  public ApplicationUserToStringAdapter() {
    super(String.class, ApplicationUser.class);
  }

  /**
   * Checks if the source value is an instance of {@link ApplicationUser}.
   * Retrieves its <code>name</code> if not null.
   */
  @Override
  public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    if (sourceValue instanceof ApplicationUser) {
      // The name is wrapped as returned, with no empty-string substitution as in the text
      // adapters.
      return Option.some(((ApplicationUser) sourceValue).getName());
    }

    return Option.<String> none();
  }

}
