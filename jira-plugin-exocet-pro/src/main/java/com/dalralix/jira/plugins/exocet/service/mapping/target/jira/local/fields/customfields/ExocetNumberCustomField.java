/*
 * Numeric custom field adapter with Double as its element type, so only Double raw values pass the
 * inherited filtering and casting.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public class ExocetNumberCustomField extends ExocetTargetCustomField<Double> {

    public ExocetNumberCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Double.class);
    }
}
