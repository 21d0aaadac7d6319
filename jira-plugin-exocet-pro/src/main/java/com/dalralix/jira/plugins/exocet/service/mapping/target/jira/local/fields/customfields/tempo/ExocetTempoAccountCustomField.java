/*
 * Maps a Tempo account custom field as a single value. getValues wraps the source issue's raw
 * field value in ExocetTempoAccountValue, and adaptSourceValueToLocalContext unwraps it again for
 * the target issue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.tempo;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetTargetCustomField;

import java.util.Collection;
import java.util.Collections;

/**
 * Specific support for Tempo Account custom field.
 *
 */

public class ExocetTempoAccountCustomField extends ExocetTargetCustomField<ExocetTempoAccountValue> {

    public ExocetTempoAccountCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, ExocetTempoAccountValue.class);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Collection<ExocetTempoAccountValue> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        // No field or no value gives an empty mutable list rather than a singleton holding null.
        if (customField == null) {
            return Lists.newArrayList();
        }

        Object account = sourceIssue.getCustomFieldValue(customField);
        if (account == null) {
            return Lists.newArrayList();
        }

        ExocetTempoAccountValue accountValue = new ExocetTempoAccountValue(account);
        // The result is an immutable one-element set, in line with isMultiple returning false.
        return Collections.singleton(accountValue);
    }

    @Override
    public Object adaptSourceValueToLocalContext(ExocetTempoAccountValue value, Issue targetIssue) {
        return value.getAccount();
    }
}
