/*
 * A plain class holding only an id, name and project id, whereas the host's ProjectComponent is an
 * interface.
 */
package com.atlassian.jira.bc.project.component;

import com.atlassian.jira.project.ProjectConstant;

/**
 * Stand-in for a component of a host project.
 */
public class ProjectComponent implements ProjectConstant {
    private final Long id;
    private final String name;
    private final Long projectId;

    public ProjectComponent(Long id, String name, Long projectId) {
        this.id = id;
        this.name = name;
        this.projectId = projectId;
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
        return projectId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProjectComponent && id.equals(((ProjectComponent) o).id);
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
