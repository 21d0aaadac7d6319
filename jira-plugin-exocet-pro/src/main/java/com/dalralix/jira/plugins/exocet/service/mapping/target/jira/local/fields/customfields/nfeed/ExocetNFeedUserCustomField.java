/*
 * Reads an NFeed user custom field as application users. getValues passes the raw value stored on
 * the source issue to the inherited asCollectionOf with ApplicationUser, and returns an empty list
 * when there is no backing custom field. Writing to the target uses the inherited methods.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetTargetCustomField;

import java.util.Collection;

public class ExocetNFeedUserCustomField extends ExocetTargetCustomField<ApplicationUser> {
    public ExocetNFeedUserCustomField(CustomField customField, ExocetFieldUtilities exocetFieldUtilities) {
        super(customField, exocetFieldUtilities, ApplicationUser.class);
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public Collection<ApplicationUser> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        if (customField != null) {
            return asCollectionOf(sourceIssue.getCustomFieldValue(customField), ApplicationUser.class);
        }
        return Lists.newArrayList();
    }
}
