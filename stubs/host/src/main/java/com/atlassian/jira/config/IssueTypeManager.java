package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's issue type manager: the issue types of this host, kept in memory.
 */
public class IssueTypeManager {
    private final Map<Long, IssueType> issueTypes = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public IssueTypeManager() {
    }

    /**
     * Jira's createIssueType also takes a description, but this stub has no parameter for one.
     */
    public IssueType createIssueType(String name, boolean subTask, String iconUrl) {
        long id = nextId.getAndIncrement();
        IssueType issueType = new IssueType(Long.toString(id), name, subTask, iconUrl);
        issueTypes.put(id, issueType);
        return issueType;
    }

    public IssueType getIssueType(String id) {
        if (id == null) {
            return null;
        }
        return issueTypes.values().stream().filter(t -> t.getId().equals(id)).findFirst().orElse(null);
    }

    public Collection<IssueType> getIssueTypes() {
        return new ArrayList<>(issueTypes.values());
    }
}
