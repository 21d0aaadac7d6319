package com.atlassian.jira.issue.resolution;

import com.atlassian.jira.issue.IssueConstant;

import java.util.Objects;

/**
 * Stand-in for a host resolution: id and name.
 */
public class Resolution implements IssueConstant {
    private final String id;
    private final String name;

    public Resolution(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resolution && Objects.equals(id, ((Resolution) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
