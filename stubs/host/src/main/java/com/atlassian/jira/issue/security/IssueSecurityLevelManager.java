package com.atlassian.jira.issue.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's issue security level manager: the security levels of every security
 * scheme, kept in memory.
 */
public class IssueSecurityLevelManager {
    private final Map<Long, IssueSecurityLevel> levels = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public IssueSecurityLevelManager() {
    }

    /**
     * Takes no description, unlike the host's method; ids come from a counter starting at 10000,
     * and levels live only in memory.
     */
    public IssueSecurityLevel createIssueSecurityLevel(long schemeId, String name) {
        IssueSecurityLevel level = new IssueSecurityLevel(nextId.getAndIncrement(), name, schemeId);
        levels.put(level.getId(), level);
        return level;
    }

    public IssueSecurityLevel getSecurityLevel(long id) {
        return levels.get(id);
    }

    public List<IssueSecurityLevel> getIssueSecurityLevels(long schemeId) {
        return levels.values().stream().filter(l -> Objects.equals(l.getSchemeId(), schemeId)).collect(Collectors.toCollection(ArrayList::new));
    }

    public Collection<IssueSecurityLevel> getIssueSecurityLevelsByName(String name) {
        return levels.values().stream().filter(l -> l.getName().equals(name)).collect(Collectors.toCollection(ArrayList::new));
    }
}
