/*
 * Reads the source issue's last-updated date as a single Date value. It has only a source side, so
 * nothing is ever written to a target.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Date;

public class ExocetUpdatedField extends AbstractDateField implements ExocetSourceField<Date> {
    public ExocetUpdatedField(Field field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public Collection<Date> getValues(Issue sourceIssue) {
        return singleton(sourceIssue.getUpdated());
    }
}
