/*
 * Exposes an issue's creation date as a single-valued, read-only source: getValues wraps the
 * created Date with singleton, and with no target interface the value can be read for mapping but
 * never written back.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Date;

public class ExocetCreatedField extends AbstractDateField implements ExocetSourceField<Date> {

    public ExocetCreatedField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Collection<Date> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getCreated());
	}
}
