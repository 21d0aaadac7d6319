package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's issue type scheme manager. In the stand-in each project's issue type
 * scheme is the list of issue types the project offers.
 */
public class IssueTypeSchemeManager {
    private final ProjectManager projectManager;

    public IssueTypeSchemeManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public Collection<IssueType> getIssueTypesForProject(Project project) {
        return project == null ? new ArrayList<>() : project.getIssueTypes();
    }

    public Collection<IssueType> getNonSubTaskIssueTypesForProject(Project project) {
        return getIssueTypesForProject(project).stream().filter(t -> !t.isSubTask()).collect(Collectors.toCollection(ArrayList::new));
    }

    /** The scheme that holds the issue type, associated with the projects that offer it. */
    public Collection<FieldConfigScheme> getAllRelatedSchemes(String issueTypeId) {
        List<Long> projectIds = projectManager.getProjectObjects().stream()
                .filter(p -> p.getIssueTypes().stream().anyMatch(t -> t.getId().equals(issueTypeId)))
                .map(Project::getId).collect(Collectors.toList());
        return Collections.singletonList(new FieldConfigScheme(projectIds));
    }
}
