/*
 * Adapter for a custom field whose values are issues.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

public class ExocetEpicLinkCustomField extends ExocetTargetCustomField<Issue> {

    public ExocetEpicLinkCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Issue.class);
    }

    /**
     * Reads the field value directly instead of through getCustomFieldValue, so
     * adaptCustomFieldValue is never consulted; only Issue instances are kept, and a system field
     * yields an empty list.
     */
    @Override
    public Collection<Issue> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        if (customField != null) {
            return asCollectionOf(sourceIssue.getCustomFieldValue(customField), Issue.class);
        } else {
            return Lists.newArrayList();
        }
    }
}
