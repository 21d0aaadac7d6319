/*
 * Converts a time tracking value into display text, using the estimate display value and falling
 * back to the original estimate display value. Any other input yields none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.TimeTrackingSystemField;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class TimetrackingToStringAdapter extends AbstractValuesAdapter<String> {
    public TimetrackingToStringAdapter() {
        super(String.class, TimeTrackingSystemField.TimeTrackingValue.class);
    }

    @Override
    public Option<String> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
        if (sourceValue instanceof TimeTrackingSystemField.TimeTrackingValue) {
            TimeTrackingSystemField.TimeTrackingValue timeTrackingValue = (TimeTrackingSystemField.TimeTrackingValue) sourceValue;

            // Strings.isNullOrEmpty treats null and "" alike, so an empty estimate moves on to the
            // original estimate instead of returning empty text.
            if (!Strings.isNullOrEmpty(timeTrackingValue.getEstimateDisplayValue())) {
                return Option.<String>some(timeTrackingValue.getEstimateDisplayValue());
            } else if (!Strings.isNullOrEmpty(timeTrackingValue.getOriginalEstimateDisplayValue())) {
                return Option.<String>some(timeTrackingValue.getOriginalEstimateDisplayValue());
            }

        }
        // Reached for input that is not time tracking, or when both display values are null or
        // empty.
        return Option.none();

    }
}
