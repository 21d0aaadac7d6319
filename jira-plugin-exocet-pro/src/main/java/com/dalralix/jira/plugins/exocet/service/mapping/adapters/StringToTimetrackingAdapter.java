/*
 * Parses a string into a time tracking value by delegating to Jira's own time tracking system
 * field. The constructor fetches that field once through FieldManager and keeps it. If the field
 * is not a TimeTrackingSystemField, it logs a warning, and every later conversion returns none. A
 * conversion fills a params map from the string, calls the field's getValueFromParams on it, and
 * returns the entry stored under the field id.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.TimeTrackingSystemField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToTimetrackingAdapter extends AbstractValuesAdapter<TimeTrackingSystemField.TimeTrackingValue> {

    /**
     * Null when the field lookup failed; convertValue checks this before anything else.
     */
    private final TimeTrackingSystemField timeTrackingField;

    @Autowired
    public StringToTimetrackingAdapter(
            final @ComponentImport FieldManager fieldManager,
            final LogConsumerService logConsumerService
    ) {
        super(TimeTrackingSystemField.TimeTrackingValue.class, String.class);
        // Looked up once by the system field id "timetracking", so the result is fixed for the
        // life of the component.
        Field field = fieldManager.getField("timetracking");
        if (field instanceof TimeTrackingSystemField) {
            this.timeTrackingField = (TimeTrackingSystemField) field;
        } else {
            this.timeTrackingField = null;
            logConsumerService.warn("unable to find time tracking field. Conversion will not be possible");
        }
    }

    @Override
    public com.atlassian.fugue.Option<TimeTrackingSystemField.TimeTrackingValue> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        if (this.timeTrackingField == null) { return com.atlassian.fugue.Option.none(); }

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) {
            return com.atlassian.fugue.Option.none();
        }

        // An IllegalArgumentException from any of these calls becomes none instead of propagating.
        try {
            Map<String, Object> fieldValues = Maps.newHashMap();
            // The field fills fieldValues from the raw string, using the target issue as context.
            timeTrackingField.populateParamsFromString(fieldValues, value, targetIssueContext);

            // The returned value is discarded; the result is read from the map below.
            timeTrackingField.getValueFromParams(fieldValues);

            // The entry under the field's id is cast to the time tracking value type this adapter
            // produces.
            return com.atlassian.fugue.Option.some((TimeTrackingSystemField.TimeTrackingValue) fieldValues.get(timeTrackingField.getId()));
        } catch (IllegalArgumentException e) {
            return com.atlassian.fugue.Option.none();
        }
    }
}
