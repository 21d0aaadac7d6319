/*
 * Wraps a Jira select-list option and recursively wraps its child options at construction, so a
 * cascading option becomes a tree of SelectOption objects. The id, value and disabled flag are
 * read live from the wrapped option each time.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.customfields.option.Option;
import com.google.common.collect.Lists;

import java.util.List;

public class SelectOption{

  private Option jiraOption;

  private List<SelectOption> childOptions;

  public SelectOption(Option option){
    this.jiraOption = option;
    this.childOptions = Lists.newArrayList();

    // Children are copied once here, so later changes to the Jira option's children are not seen.
    // A null child list leaves an empty list, never null.
    if(option.getChildOptions() != null) {
      for (Option childOption : option.getChildOptions()) {
        this.childOptions.add(new SelectOption(childOption));
      }
    }


  }

  public Long getId(){
    return jiraOption.getOptionId();
  }

  public String getValue(){
    return jiraOption.getValue();
  }

  public Option getJiraOption() {
    return jiraOption;
  }

  public boolean getDisabled(){
    return jiraOption.getDisabled();
  }

  /**
   * Returns the internal list itself, not a copy.
   */
  public List<SelectOption> getChildOptions() {
    return childOptions;
  }

}
