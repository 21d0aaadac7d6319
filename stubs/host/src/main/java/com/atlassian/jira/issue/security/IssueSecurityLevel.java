package com.atlassian.jira.issue.security;

import java.util.Objects;

/**
 * Stand-in for an issue security level: id, name and the security scheme it belongs to.
 */
public class IssueSecurityLevel {
    private final Long id;
    private final String name;
    private final Long schemeId;

    /**
     * Takes no description, unlike the host's security level, which also carries one.
     */
    public IssueSecurityLevel(Long id, String name, Long schemeId) {
        this.id = id;
        this.name = name;
        this.schemeId = schemeId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueSecurityLevel && Objects.equals(id, ((IssueSecurityLevel) o).id);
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
