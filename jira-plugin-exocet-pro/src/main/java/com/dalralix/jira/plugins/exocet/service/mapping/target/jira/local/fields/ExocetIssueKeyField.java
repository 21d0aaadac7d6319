/*
 * Exposes an issue's key as a single-valued, read-only String source: getValues wraps getKey with
 * singleton. The class has no target interface, so keys can be read for mapping but not written.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

public class ExocetIssueKeyField extends AbstractExocetField<String> implements ExocetSourceField<String> {

    public ExocetIssueKeyField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Class<String> getMainValueType() {
		return String.class;
	}

	@Override
	public Collection<String> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getKey());
	}

}
