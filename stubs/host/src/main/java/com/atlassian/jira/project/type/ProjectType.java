package com.atlassian.jira.project.type;

/**
 * Stand-in for a project type known to the host.
 */
public class ProjectType {
    private final ProjectTypeKey key;

    public ProjectType(ProjectTypeKey key) {
        this.key = key;
    }

    public ProjectTypeKey getKey() {
        return key;
    }
}
