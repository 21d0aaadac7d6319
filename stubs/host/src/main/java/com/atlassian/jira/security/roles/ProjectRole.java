package com.atlassian.jira.security.roles;

/**
 * Stand-in for a host project role.
 */
public class ProjectRole {
    private final Long id;
    private final String name;

    public ProjectRole(Long id, String name) {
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
        return o instanceof ProjectRole && id.equals(((ProjectRole) o).id);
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
