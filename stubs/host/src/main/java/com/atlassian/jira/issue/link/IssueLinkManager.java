package com.atlassian.jira.issue.link;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's issue link manager: the links between the issues of this host, kept in
 * memory. It registers with the issue manager, which reads parents and sub-tasks from the
 * sub-task links.
 */
public class IssueLinkManager {
    private final IssueManager issueManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final Map<Long, IssueLink> links = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);
    private volatile boolean linkingEnabled = true;

    public IssueLinkManager(IssueManager issueManager, IssueLinkTypeManager issueLinkTypeManager) {
        this.issueManager = issueManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
        issueManager.setIssueLinkManager(this);
    }

    /**
     * Links the source issue to the destination issue. A link that exists already is kept as it
     * is; a missing issue or link type fails.
     */
    public synchronized void createIssueLink(Long sourceId, Long destinationId, Long issueLinkTypeId, Long sequence,
                                             ApplicationUser remoteUser) throws CreateException {
        if (issueManager.getIssueObject(sourceId) == null || issueManager.getIssueObject(destinationId) == null) {
            throw new CreateException("No issue with id " + (issueManager.getIssueObject(sourceId) == null ? sourceId : destinationId));
        }
        if (issueLinkTypeManager.getIssueLinkType(issueLinkTypeId) == null) {
            throw new CreateException("No issue link type with id " + issueLinkTypeId);
        }
        boolean exists = links.values().stream().anyMatch(l -> l.getSourceId().equals(sourceId)
                && l.getDestinationId().equals(destinationId) && l.getLinkTypeId().equals(issueLinkTypeId));
        if (!exists) {
            long id = nextId.getAndIncrement();
            links.put(id, new IssueLink(id, sourceId, destinationId, issueLinkTypeId, sequence, issueManager, issueLinkTypeManager));
        }
    }

    /** The links whose destination is the issue. */
    public List<IssueLink> getInwardLinks(Long issueId) {
        return links.values().stream().filter(l -> Objects.equals(l.getDestinationId(), issueId)).collect(Collectors.toList());
    }

    /** The links whose source is the issue, in sequence order where one is given. */
    public List<IssueLink> getOutwardLinks(Long issueId) {
        return links.values().stream().filter(l -> Objects.equals(l.getSourceId(), issueId))
                .sorted(Comparator.comparing(IssueLink::getSequence, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    public boolean isLinkingEnabled() {
        return linkingEnabled;
    }

    /** The host setting that turns issue linking on or off. */
    public void setLinkingEnabled(boolean linkingEnabled) {
        this.linkingEnabled = linkingEnabled;
    }
}
