package com.atlassian.jira.project;

/**
 * Stand-in for a host project category.
 */
public class ProjectCategory {
    private final Long id;
    private final String name;

    public ProjectCategory(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProjectCategory && id.equals(((ProjectCategory) o).id);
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
