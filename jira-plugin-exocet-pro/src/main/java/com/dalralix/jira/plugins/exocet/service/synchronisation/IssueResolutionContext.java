package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraLinkService;

import java.util.Collection;
import java.util.List;

/**
 * Per-source-issue view of the issue's local links (outward and inward) and remote links, used
 * while building synchronisation tasks for one change. The lists are loaded from the link managers
 * on first use and then kept, so links marked used stay removed.
 */
public class IssueResolutionContext {

    private final MutableIssue          sourceIssue;
    private final IssueLinkManager      issueLinkManager;
    private final RemoteIssueLinkManager remoteIssueLinkManager;
    private final RemoteJiraLinkService remoteJiraLinkService;

    private List<IssueLink>             outwardLinks;
    private List<IssueLink>             inwardLinks;

    private List<RemoteIssueLink>       remoteLinks;

    public IssueResolutionContext(MutableIssue sourceIssue, IssueLinkManager issueLinkManager, RemoteIssueLinkManager remoteIssueLinkManager, RemoteJiraLinkService remoteJiraLinkService) {
        this.sourceIssue = sourceIssue;
        this.issueLinkManager = issueLinkManager;
        this.remoteIssueLinkManager = remoteIssueLinkManager;
        this.remoteJiraLinkService = remoteJiraLinkService;
    }

    public MutableIssue getSourceIssue() {
        return sourceIssue;
    }

    /**
     * Collects the links of each configured link type, looking only at the direction configured
     * for that type. A type whose id is not a number is skipped rather than failing the whole
     * lookup. A type listed twice adds its links twice, and an empty selector gives an empty list.
     */
    public List<IssueLink> getAllMatchingLocalLinks(Synchronisation synchronisation) {
        final List<IssueLink> matchingLinks = Lists.newArrayList();
        synchronisation.getLinkTypeSelector().forEach(linkType -> {
            try {
                if (linkType.getLinkDirection() == LinkDirection.OUTWARD) {
                    matchingLinks.addAll(getLinksByType(Long.parseLong(linkType.getLinkId()), getOutwardLinks()));
                } else {
                    matchingLinks.addAll(getLinksByType(Long.parseLong(linkType.getLinkId()), getInwardLinks()));
                }
            } catch (NumberFormatException e) {
                // Nothing to do here, can't parse the id
            }
        });
        return matchingLinks;
    }

    /**
     * The ids are boxed Longs, so they are compared with equals rather than ==.
     */
    private List<IssueLink> getLinksByType(Long linkTypeId, Collection<IssueLink> links) {
        List<IssueLink> matchingLinks = Lists.newArrayList();
        for(IssueLink link : links) {
            if (link.getLinkTypeId().equals(linkTypeId)) {
                matchingLinks.add(link);
            }
        }

        return matchingLinks;
    }

    /**
     * Both directions are fetched on the first call only. Later calls keep the lists, so links
     * marked used stay removed.
     */
    private void initialiseIssueLocalLinks() {
        if (outwardLinks == null) {
            outwardLinks = issueLinkManager.getOutwardLinks(sourceIssue.getId());
            inwardLinks = issueLinkManager.getInwardLinks(sourceIssue.getId());
        }
    }

    private void initialiseIssueRemoteLinks() {
        if (remoteLinks == null) {
            remoteLinks = remoteIssueLinkManager.getRemoteIssueLinksForIssue(sourceIssue);
        }
    }

    private List<IssueLink> getOutwardLinks() {
        this.initialiseIssueLocalLinks();
        return outwardLinks;
    }

    private List<IssueLink> getInwardLinks() {
        this.initialiseIssueLocalLinks();
        return inwardLinks;
    }

    /**
     * Loads the local links if not yet loaded, then drops the given link from both lists by id. It
     * can only sit in one of them, so removing it from the other changes nothing.
     */
    public void markLinkUsed(IssueLink issueLink) {
        this.initialiseIssueLocalLinks();

        this.outwardLinks = removeUsed(this.outwardLinks, issueLink);
        this.inwardLinks = removeUsed(this.inwardLinks, issueLink);
    }

    /**
     * Builds a new list, so the list returned by the link manager is never modified.
     */
    private List<IssueLink> removeUsed(List<IssueLink> links, IssueLink issueLink) {
        List<IssueLink> result = Lists.newArrayList();
        for(IssueLink link : links) {
            if (! link.getId().equals(issueLink.getId())) {
                result.add(link);
            }
        }

        return result;
    }

    /**
     * Keeps only remote links whose application id equals the synchronisation's instance id. A
     * link with a null application id never matches.
     */
    public List<RemoteIssueLink> getAllMatchingRemoteLinks(Synchronisation synchronisation) {
        final List<RemoteIssueLink> matchingLinks = Lists.newArrayList();

        for(RemoteIssueLink link : getRemoteLinks()) {
            if (synchronisation.getInstanceId().equals(remoteJiraLinkService.getApplicationId(link))) {
                matchingLinks.add(link);
            }
        }

        return matchingLinks;
    }

    public List<RemoteIssueLink> getRemoteLinks() {
        this.initialiseIssueRemoteLinks();
        return remoteLinks;
    }

    /**
     * Same by-id removal as for local links, applied after loading the remote links if not yet
     * loaded.
     */
    public void markLinkUsed(RemoteIssueLink issueLink) {
        this.initialiseIssueRemoteLinks();

        List<RemoteIssueLink> result = Lists.newArrayList();
        for(RemoteIssueLink link : remoteLinks) {
            if (! link.getId().equals(issueLink.getId())) {
                result.add(link);
            }
        }

        remoteLinks = result;
    }
}
