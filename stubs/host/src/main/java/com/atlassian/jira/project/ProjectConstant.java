package com.atlassian.jira.project;

/**
 * Stand-in for the host's per-project constants (versions, components).
 */
public interface ProjectConstant {
    Long getId();

    String getName();
}
