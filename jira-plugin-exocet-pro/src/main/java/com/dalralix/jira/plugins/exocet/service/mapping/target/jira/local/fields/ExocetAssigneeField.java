/*
 * Maps the single-user assignee field. It reads the assignee as an empty or one-element
 * collection. It writes the first value's user name to a values holder or input parameters, or
 * sets the user object on an issue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

/**
 * A field to handle the assignee field.
 */
public class ExocetAssigneeField extends ExocetUserField implements ExocetSourceField<ApplicationUser>, ExocetTargetField<ApplicationUser> {

    public ExocetAssigneeField(final Field field, final ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    /**
     * Because this returns false, only the first of several mapped users is used.
     */
    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Collection<ApplicationUser> getValues(final Issue sourceIssue) {
        // An unassigned issue gives an empty collection, not a collection holding null.
        return singleton(sourceIssue.getAssigneeUser());
    }

    @Override
    public void populateFieldValueHolder(final Map<String, Object> fieldValueHolder,
                                         final Collection<ApplicationUser> values, final Issue targetIssue) {
        // Only the first user in the collection is used; the rest are ignored.
        final Option<ApplicationUser> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            // The holder stores the user name, not the user object. When there is no value, the
            // holder is left unchanged.
            fieldValueHolder.put(getId(), singleValue.get().getName());
        }
    }

    @Override
    public void populateIssueInputParameters(final IssueInputParameters issueInputParameters,
                                             final Collection<ApplicationUser> values,
                                             final Issue targetIssue) {
        final Option<ApplicationUser> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            // When the collection is empty, no assignee is set in the parameters.
            issueInputParameters.setAssigneeId(singleValue.get().getName());
        }
    }

    @Override
    public void updateIssue(final MutableIssue targetIssue, final Collection<ApplicationUser> values) {
        // Unlike the holder and parameter writers, an empty collection clears the assignee here
        // instead of leaving it unchanged.
        final Option<ApplicationUser> singleValue = getSingleValue(values);
        if (singleValue.isDefined()) {
            targetIssue.setAssignee(singleValue.get());
        } else {
            // An empty collection sets the assignee to null, which unassigns the issue.
            targetIssue.setAssignee(null);
        }
    }
}
