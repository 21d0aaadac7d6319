package com.atlassian.jira.issue.link;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's remote issue link manager: the remote links of every issue, kept in
 * memory. An issue has at most one remote link per global id; a link can be replaced.
 */
public class RemoteIssueLinkManager {
    private final IssueManager issueManager;
    private final Map<Long, RemoteIssueLink> links = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public RemoteIssueLinkManager(IssueManager issueManager) {
        this.issueManager = issueManager;
    }

    public synchronized RemoteIssueLink createRemoteIssueLink(RemoteIssueLink remoteIssueLink, ApplicationUser user) throws CreateException {
        if (remoteIssueLink.getIssueId() == null || issueManager.getIssueObject(remoteIssueLink.getIssueId()) == null) {
            throw new CreateException("No issue with id " + remoteIssueLink.getIssueId());
        }
        if (remoteIssueLink.getGlobalId() != null && links.values().stream().anyMatch(l -> l.getIssueId().equals(remoteIssueLink.getIssueId())
                && remoteIssueLink.getGlobalId().equals(l.getGlobalId()))) {
            throw new CreateException("The issue has a remote link with global id " + remoteIssueLink.getGlobalId() + " already");
        }
        RemoteIssueLink created = remoteIssueLink.withId(nextId.getAndIncrement());
        links.put(created.getId(), created);
        return created;
    }

    /** Replaces the link of that id with the given one (under the same id and issue). */
    public synchronized RemoteIssueLink updateRemoteIssueLink(Long id, RemoteIssueLink remoteIssueLink) throws CreateException {
        // Unlike the host's manager, whose update takes the link and a user, returns nothing and
        // throws UpdateException, this stub takes the id on its own, returns the stored link and
        // throws CreateException.
        RemoteIssueLink existing = links.get(id);
        if (existing == null || !existing.getIssueId().equals(remoteIssueLink.getIssueId())) {
            throw new CreateException("No remote link with id " + id + " on the issue " + remoteIssueLink.getIssueId());
        }
        RemoteIssueLink updated = remoteIssueLink.withId(id);
        links.put(id, updated);
        return updated;
    }

    public RemoteIssueLink getRemoteIssueLinkByGlobalId(Issue issue, String globalId) {
        return links.values().stream().filter(l -> Objects.equals(l.getIssueId(), issue.getId()) && Objects.equals(l.getGlobalId(), globalId))
                .findFirst().orElse(null);
    }

    public List<RemoteIssueLink> getRemoteIssueLinksForIssue(Issue issue) {
        return links.values().stream().filter(l -> Objects.equals(l.getIssueId(), issue.getId())).collect(Collectors.toList());
    }
}
