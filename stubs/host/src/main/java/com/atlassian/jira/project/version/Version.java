package com.atlassian.jira.project.version;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectConstant;

/**
 * Stand-in for a version of a host project.
 */
public class Version implements ProjectConstant {
    private final Long id;
    private final String name;
    private final Project project;

    public Version(Long id, String name, Project project) {
        this.id = id;
        this.name = name;
        this.project = project;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public Long getProjectId() {
        return project.getId();
    }

    public Project getProjectObject() {
        return project;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && id.equals(((Version) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
