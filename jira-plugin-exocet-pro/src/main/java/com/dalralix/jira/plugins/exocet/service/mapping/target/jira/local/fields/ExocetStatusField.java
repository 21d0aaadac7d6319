package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.status.Status;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

/**
 * Status can only be read from a source issue. It has no methods for writing to a target, so it
 * never acts as a target field.
 */
public class ExocetStatusField extends AbstractExocetField<Status> implements ExocetSourceField<Status> {

    public ExocetStatusField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Class<Status> getMainValueType() {
        return Status.class;
    }

    @Override
    public Collection<Status> getValues(Issue sourceIssue) {
        return singleton(sourceIssue.getStatusObject());
    }

}
