/*
 * Exposes an issue's type as a single-valued, read-only source of IssueType objects. getValues
 * wraps getIssueTypeObject with singleton, and without a target interface the type can only be
 * read, not set on a target issue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

public class ExocetIssueTypeField extends AbstractExocetField<IssueType> implements ExocetSourceField<IssueType> {


    public ExocetIssueTypeField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Class<IssueType> getMainValueType() {
		return IssueType.class;
	}

	@Override
	public Collection<IssueType> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getIssueTypeObject());
	}

}
