/*
 * Carries an issue's resolution from a source issue to a target issue. The Resolution object is
 * read from the source and wrapped as a single value. It is written either as its id, into a
 * field-value map or into IssueInputParameters, or as the object itself directly on a
 * MutableIssue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.resolution.Resolution;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetResolutionField extends AbstractExocetField<Resolution> implements ExocetSourceField<Resolution>,
        ExocetTargetField<Resolution> {
    public ExocetResolutionField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Class<Resolution> getMainValueType() {
        return Resolution.class;
    }

    @Override
    public Collection<Resolution> getValues(Issue sourceIssue) {
        return singleton(sourceIssue.getResolutionObject());
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<Resolution> values, Issue targetIssue) {
        Option<Resolution> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            // The map and the input parameters receive only the resolution's id string, not the
            // Resolution object that updateIssue uses.
            fieldValueHolder.put(getId(), singleValue.get().getId());
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<Resolution> values, Issue targetIssue) {
        Option<Resolution> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            issueInputParameters.setResolutionId(singleValue.get().getId());
        }
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<Resolution> values) {
        Option<Resolution> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            targetIssue.setResolutionObject(singleValue.get());
        } else {
            targetIssue.setResolutionObject(null);
        }
    }
}
