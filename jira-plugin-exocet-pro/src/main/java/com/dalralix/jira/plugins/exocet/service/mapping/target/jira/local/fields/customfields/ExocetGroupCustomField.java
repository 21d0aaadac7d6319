/*
 * Adapter for custom fields holding groups, keeping values of type Group.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public class ExocetGroupCustomField extends ExocetTargetCustomField<Group> {

    public ExocetGroupCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Group.class);
    }

    /**
     * Reported as multiple whatever the field type, unlike the base class check.
     */
    @Override
    public boolean isMultiple() {
        return true;
    }
}
