package com.atlassian.jira.issue.watchers;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the host's watcher manager: the users watching each issue, kept in memory. It
 * registers with the issue manager, whose issues count their watchers here.
 */
public class WatcherManager {
    private final Map<Long, Set<ApplicationUser>> watchersByIssueId = new ConcurrentHashMap<>();

    public WatcherManager(IssueManager issueManager) {
        issueManager.setWatcherManager(this);
    }

    public void startWatching(ApplicationUser user, Issue issue) {
        if (user != null && issue != null && issue.getId() != null) {
            watchersByIssueId.computeIfAbsent(issue.getId(), id -> new CopyOnWriteArraySet<>()).add(user);
        }
    }

    /** The number of users watching the issue. */
    public int getWatcherCount(Long issueId) {
        Set<ApplicationUser> watchers = watchersByIssueId.get(issueId);
        return watchers == null ? 0 : watchers.size();
    }
}
