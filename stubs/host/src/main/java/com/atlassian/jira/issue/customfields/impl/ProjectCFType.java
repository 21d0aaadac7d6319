package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.project.ProjectManager;

/**
 * Stand-in for the custom field type that holds one project, written as its id.
 */
public class ProjectCFType extends CustomFieldType {
    private final ProjectManager projectManager;

    public ProjectCFType(String key, ProjectManager projectManager) {
        super(key);
        this.projectManager = projectManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return "-1".equals(string) ? null : projectManager.getProjectObj(Long.valueOf(string));
    }
}
