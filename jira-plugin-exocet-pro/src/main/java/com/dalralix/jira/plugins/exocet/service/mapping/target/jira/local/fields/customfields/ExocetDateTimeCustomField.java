/*
 * Date-and-time custom field adapter whose values are handled as java.util.Date by the inherited
 * target behaviour, the same element type used for plain dates.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Date;

public class ExocetDateTimeCustomField extends ExocetTargetCustomField<Date> {

    public ExocetDateTimeCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Date.class);
    }
}
