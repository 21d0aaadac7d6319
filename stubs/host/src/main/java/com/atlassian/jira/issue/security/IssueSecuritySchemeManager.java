package com.atlassian.jira.issue.security;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's issue security scheme manager: the security schemes and the scheme each
 * project uses, kept in memory.
 */
public class IssueSecuritySchemeManager {
    private final Map<Long, Scheme> schemes = new ConcurrentHashMap<>();
    private final Map<Long, Long> schemeIdByProjectId = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public IssueSecuritySchemeManager() {
    }

    /**
     * Takes only a name, unlike the host's createScheme, which also takes a description; ids count
     * up from 10000 in memory.
     */
    public Scheme createScheme(String name) {
        Scheme scheme = new Scheme(nextId.getAndIncrement(), name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    public void setSchemeForProject(Project project, Long schemeId) {
        if (schemeId == null) {
            schemeIdByProjectId.remove(project.getId());
        } else {
            schemeIdByProjectId.put(project.getId(), schemeId);
        }
    }

    public Scheme getSchemeFor(Project project) {
        if (project == null) {
            return null;
        }
        Long schemeId = schemeIdByProjectId.get(project.getId());
        return schemeId == null ? null : schemes.get(schemeId);
    }
}
