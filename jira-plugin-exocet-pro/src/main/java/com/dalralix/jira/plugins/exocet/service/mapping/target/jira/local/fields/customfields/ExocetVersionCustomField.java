/*
 * Target field for version custom fields. Reading converts the source issue's field value into a
 * collection of Version objects, and the field always counts as multi-valued, so updateIssue
 * writes the full list rather than one value.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.version.Version;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

public class ExocetVersionCustomField extends ExocetTargetCustomField<Version> {

  public ExocetVersionCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
    super(field, exocetFieldUtilities, Version.class);
  }

  @Override
  public Collection<Version> getValues(Issue sourceIssue) {
    CustomField customField = getCustomField();

    if(customField != null) {
      // The conversion uses the inherited asCollectionOf. A missing field gives a new empty list.
      return asCollectionOf(sourceIssue.getCustomFieldValue(customField), Version.class);
    }

    return Lists.newArrayList();
  }

  @Override public boolean isMultiple() {
    // Fixed at true, so even a single version is written as a list.
    return true;
  }

}
