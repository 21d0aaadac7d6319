/*
 * Carries an issue security level from a source issue to a target issue. The source level is read
 * by resolving the issue's stored level id through ExocetFieldUtilities. Every write path then
 * matches that level by name against the target issue, because ids belong to the source context.
 * Only the id of the matched target level is written.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetSecurityLevelField extends AbstractExocetField<IssueSecurityLevel> implements ExocetSourceField<IssueSecurityLevel>,
        ExocetTargetField<IssueSecurityLevel> {
    public ExocetSecurityLevelField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Class<IssueSecurityLevel> getMainValueType() {
        return IssueSecurityLevel.class;
    }

    @Override
    public Collection<IssueSecurityLevel> getValues(Issue sourceIssue) {
        // The source issue holds only a level id, so the utilities resolve it to an
        // IssueSecurityLevel object before it is wrapped.
        return singleton(exocetFieldUtilities.getSecurityLevelById(sourceIssue.getSecurityLevelId()));
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<IssueSecurityLevel> values, Issue targetIssue) {
        Option<IssueSecurityLevel> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            // The lookup is by name in the target issue's context. For example, a source level
            // named Internal with id 10100 that matches a target level Internal with id 10200
            // stores "10200". If no target level has that name, nothing is written.
            Option<IssueSecurityLevel> convertedIssue = exocetFieldUtilities.findSecurityLevelByName(singleValue.get().getName(), targetIssue);
            if (convertedIssue.isDefined()) {
                fieldValueHolder.put(getId(), convertedIssue.get().getId().toString());
            }
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<IssueSecurityLevel> values, Issue targetIssue) {
        Option<IssueSecurityLevel> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            Option<IssueSecurityLevel> convertedIssue = exocetFieldUtilities.findSecurityLevelByName(singleValue.get().getName(), targetIssue);
            if (convertedIssue.isDefined()) {
                issueInputParameters.setSecurityLevelId(convertedIssue.get().getId());
            }
        }
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<IssueSecurityLevel> values) {
        Option<IssueSecurityLevel> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            Option<IssueSecurityLevel> convertedIssue = exocetFieldUtilities.findSecurityLevelByName(singleValue.get().getName(), targetIssue);
            // If the name has no match, the existing level is kept. Only a missing source value
            // reaches the else branch that clears the level to null.
            if (convertedIssue.isDefined()) {
                targetIssue.setSecurityLevelId(convertedIssue.get().getId());
            }
        } else {
            targetIssue.setSecurityLevelId(null);
        }
    }
}
