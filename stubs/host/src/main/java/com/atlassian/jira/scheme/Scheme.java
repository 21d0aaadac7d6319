package com.atlassian.jira.scheme;

/**
 * Stand-in for a host scheme (such as an issue security scheme): its id and name.
 */
public class Scheme {
    private final Long id;
    private final String name;

    public Scheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
