/*
 * Copies original and remaining time estimates between issues through the platform's
 * TimeTrackingSystemField. Reading and direct updates both go through that system field using a
 * temporary map keyed by this field's id. The IssueInputParameters path instead converts each
 * estimate to a string. The wrapped Jira field must be a TimeTrackingSystemField, or the casts
 * throw ClassCastException.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.TimeTrackingSystemField;
import com.atlassian.jira.issue.fields.TimeTrackingSystemField.TimeTrackingValue;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetTimeTrackingField extends AbstractExocetField<TimeTrackingValue> implements ExocetSourceField<TimeTrackingValue>,
        ExocetTargetField<TimeTrackingValue> {
    public ExocetTimeTrackingField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Class<TimeTrackingValue> getMainValueType() {
        return TimeTrackingValue.class;
    }

    @Override
    public Collection<TimeTrackingValue> getValues(Issue sourceIssue) {
        // A fresh map is filled by the system field from the source issue, and the entry under
        // this field's id is cast to TimeTrackingValue and wrapped.
        Map<String, Object> fieldValues = Maps.newHashMap();
        ((TimeTrackingSystemField) getJiraField()).populateFromIssue(fieldValues, sourceIssue);
        return singleton((TimeTrackingValue) fieldValues.get(getId()));
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<TimeTrackingValue> values, Issue targetIssue) {
        Option<TimeTrackingValue> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            fieldValueHolder.put(getId(), singleValue.get());
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<TimeTrackingValue> values, Issue targetIssue) {
        Option<TimeTrackingValue> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            TimeTrackingValue timeTrackingValue = singleValue.get();
            // Each estimate uses its numeric value as a string when it is present, so 3600 becomes
            // "3600". Otherwise it falls back to the display value, which may itself be null.
            String originalEstimate = timeTrackingValue.getOriginalEstimate() != null ? String.valueOf(timeTrackingValue.getOriginalEstimate()) : timeTrackingValue
                    .getOriginalEstimateDisplayValue();
            String remainingEstimate = timeTrackingValue.getRemainingEstimate() != null ? String.valueOf(timeTrackingValue.getRemainingEstimate()) : timeTrackingValue
                    .getRemainingEstimateDisplayValue();
            issueInputParameters.setOriginalAndRemainingEstimate(originalEstimate, remainingEstimate);
        }
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<TimeTrackingValue> values) {
        Option<TimeTrackingValue> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            // The value is handed back to the system field in a map under this field's id. Without
            // a single value, nothing is written, so existing estimates stay.
            Map<String, Object> fieldValues = Maps.newHashMap();
            fieldValues.put(getId(), singleValue.get());
            ((TimeTrackingSystemField) getJiraField()).updateIssue(null, targetIssue, fieldValues);
        }
    }

    /**
     * Either estimate's change-log entry counts as a change to this one field.
     */
    @Override
    public boolean doesMatchChangeLogFieldName(String changeLogFieldName) {
        return "timeoriginalestimate".equals(changeLogFieldName) || "timeestimate".equals(changeLogFieldName);
    }
}
