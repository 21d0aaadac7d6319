package com.atlassian.jira.project;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for a host project: id, key, name, lead, project type, category and the issue types
 * it offers.
 */
public class Project {
    private final Long id;
    private final String key;
    private final String name;
    private final ApplicationUser lead;
    private final ProjectTypeKey projectTypeKey;
    private final List<IssueType> issueTypes = new ArrayList<>();
    private ProjectCategory projectCategory;

    public Project(Long id, String key, String name, ApplicationUser lead, ProjectTypeKey projectTypeKey) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.lead = lead;
        this.projectTypeKey = projectTypeKey;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public ApplicationUser getLead() {
        return lead;
    }

    public ProjectTypeKey getProjectTypeKey() {
        return projectTypeKey;
    }

    public ProjectCategory getProjectCategoryObject() {
        return projectCategory;
    }

    void setProjectCategory(ProjectCategory projectCategory) {
        this.projectCategory = projectCategory;
    }

    public Collection<IssueType> getIssueTypes() {
        return new ArrayList<>(issueTypes);
    }

    public void addIssueType(IssueType issueType) {
        if (!issueTypes.contains(issueType)) {
            issueTypes.add(issueType);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Project && id.equals(((Project) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
