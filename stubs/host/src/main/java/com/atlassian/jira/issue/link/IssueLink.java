package com.atlassian.jira.issue.link;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;

import java.util.Objects;

/**
 * Stand-in for a link between two issues: its source, destination, type and place in the source's
 * links of that type.
 */
public class IssueLink {
    private final Long id;
    private final Long sourceId;
    private final Long destinationId;
    private final Long linkTypeId;
    private final Long sequence;
    private final IssueManager issueManager;
    private final IssueLinkTypeManager issueLinkTypeManager;

    IssueLink(Long id, Long sourceId, Long destinationId, Long linkTypeId, Long sequence, IssueManager issueManager,
              IssueLinkTypeManager issueLinkTypeManager) {
        this.id = id;
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.linkTypeId = linkTypeId;
        this.sequence = sequence;
        this.issueManager = issueManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
    }

    public Long getId() {
        return id;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public Long getDestinationId() {
        return destinationId;
    }

    public Long getLinkTypeId() {
        return linkTypeId;
    }

    public Long getSequence() {
        return sequence;
    }

    public Issue getSourceObject() {
        return issueManager.getIssueObject(sourceId);
    }

    public Issue getDestinationObject() {
        return issueManager.getIssueObject(destinationId);
    }

    public IssueLinkType getIssueLinkType() {
        return issueLinkTypeManager.getIssueLinkType(linkTypeId);
    }

    public boolean isSystemLink() {
        IssueLinkType linkType = getIssueLinkType();
        return linkType != null && linkType.isSystemLinkType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueLink && Objects.equals(id, ((IssueLink) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return sourceId + " -[" + linkTypeId + "]-> " + destinationId;
    }
}
