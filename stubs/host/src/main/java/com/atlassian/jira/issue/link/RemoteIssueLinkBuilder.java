package com.atlassian.jira.issue.link;

/**
 * Stand-in for the builder of a remote issue link.
 */
public class RemoteIssueLinkBuilder {
    private Long issueId;
    private String globalId;
    private String title;
    private String url;
    private String relationship;
    private String applicationType;
    private String applicationName;

    public RemoteIssueLinkBuilder() {
    }

    public RemoteIssueLinkBuilder issueId(Long issueId) {
        this.issueId = issueId;
        return this;
    }

    public RemoteIssueLinkBuilder globalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public RemoteIssueLinkBuilder title(String title) {
        this.title = title;
        return this;
    }

    public RemoteIssueLinkBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RemoteIssueLinkBuilder relationship(String relationship) {
        this.relationship = relationship;
        return this;
    }

    public RemoteIssueLinkBuilder applicationType(String applicationType) {
        this.applicationType = applicationType;
        return this;
    }

    public RemoteIssueLinkBuilder applicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public RemoteIssueLink build() {
        // The host's builder also sets the id, summary, icons, resolved flag and status; in this
        // stub those are always null in the built link.
        return new RemoteIssueLink(null, issueId, globalId, title, null, url, null, null, relationship, null, null, null, null,
                applicationType, applicationName);
    }
}
