/*
 * Carries an issue's resolution date from a source issue to a target issue. The date is read from
 * the source issue and wrapped by the inherited singleton helper. It can then be written in one of
 * three ways: as a date-picker string into a field-value map, as the same string into
 * IssueInputParameters, or as a Timestamp set directly on a MutableIssue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class ExocetResolutionDateField extends AbstractDateField implements ExocetSourceField<Date>, ExocetTargetField<Date> {
    public ExocetResolutionDateField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Collection<Date> getValues(Issue sourceIssue) {
        return singleton(sourceIssue.getResolutionDate());
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<Date> values, Issue targetIssue) {
        // When getSingleValue yields nothing, this method and populateIssueInputParameters leave
        // the target untouched. A missing date therefore never clears an existing one on those
        // paths.
        Option<Date> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            fieldValueHolder.put(getId(), exocetFieldUtilities.formatDateTimePicker(singleValue.get()));
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<Date> values, Issue targetIssue) {
        Option<Date> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            issueInputParameters.setResolutionDate(exocetFieldUtilities.formatDateTimePicker(singleValue.get()));
        }
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<Date> values) {
        // This path differs from the two above: with no single value it explicitly sets the
        // resolution date to null. The Timestamp is built from the Date's epoch milliseconds, so a
        // Date of 1000 ms becomes a Timestamp of 1000 ms.
        Option<Date> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            targetIssue.setResolutionDate(new Timestamp(singleValue.get().getTime()));
        } else {
            targetIssue.setResolutionDate(null);
        }
    }
}
