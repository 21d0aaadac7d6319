/*
 * Text custom field adapter with String as its element type; reading, filtering and adapting all
 * come from the inherited target behaviour.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public class ExocetEpicNameCustomField extends ExocetTargetCustomField<String> {

    public ExocetEpicNameCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, String.class);
    }
}
