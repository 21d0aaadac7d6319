/*
 * Date custom field adapter that relies entirely on the inherited target behaviour, with
 * java.util.Date as the element type it keeps and casts.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Date;

public class ExocetDateCustomField extends ExocetTargetCustomField<Date> {

    public ExocetDateCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Date.class);
    }
}
