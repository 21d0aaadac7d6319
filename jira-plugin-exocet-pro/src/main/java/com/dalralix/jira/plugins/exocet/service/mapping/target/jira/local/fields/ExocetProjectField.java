package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.project.Project;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

/**
 * Source-only field: it exposes the source issue's project, and this class has no target-side
 * methods to write one.
 */
public class ExocetProjectField extends AbstractExocetField<Project> implements ExocetSourceField<Project> {

    public ExocetProjectField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public Class<Project> getMainValueType() {
		return Project.class;
	}

	@Override
	public Collection<Project> getValues(Issue sourceIssue) {
		return singleton(sourceIssue.getProjectObject());
	}

}
