package com.atlassian.jira.issue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's issue manager: the issues of this host, kept in memory.
 */
public class IssueManager {
    private final Map<Long, MutableIssue> issues = new LinkedHashMap<>();
    private long nextId = 10000;

    public MutableIssue store(IssueImpl issue, String projectKey) {
        long id = nextId++;
        long number = issues.values().stream().filter(i -> i.getProjectId().equals(issue.getProjectId())).count() + 1;
        issue.store(id, projectKey + "-" + number);
        issues.put(id, issue);
        return issue;
    }

    public MutableIssue getIssueObject(Long id) {
        return issues.get(id);
    }

    public MutableIssue getIssueObject(String key) {
        return issues.values().stream().filter(i -> i.getKey().equals(key)).findFirst().orElse(null);
    }

    public List<Issue> getAllIssues() {
        return new ArrayList<>(issues.values());
    }
}
