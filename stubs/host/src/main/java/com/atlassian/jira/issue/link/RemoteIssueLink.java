package com.atlassian.jira.issue.link;

/**
 * Stand-in for a link from an issue to an object in another application (a Confluence page, an
 * issue of another Jira), identified by its global id.
 */
public class RemoteIssueLink {
    public static final String APPLICATION_TYPE_JIRA = "com.atlassian.jira";
    public static final String APPLICATION_TYPE_CONFLUENCE = "com.atlassian.confluence";

    private final Long id;
    private final Long issueId;
    private final String globalId;
    private final String title;
    private final String summary;
    private final String url;
    private final String iconUrl;
    private final String iconTitle;
    private final String relationship;
    private final Boolean resolved;
    private final String statusIconUrl;
    private final String statusIconTitle;
    private final String statusIconLink;
    private final String applicationType;
    private final String applicationName;

    public RemoteIssueLink(Long id, Long issueId, String globalId, String title, String summary, String url, String iconUrl,
                           String iconTitle, String relationship, Boolean resolved, String statusIconUrl, String statusIconTitle,
                           String statusIconLink, String applicationType, String applicationName) {
        this.id = id;
        this.issueId = issueId;
        this.globalId = globalId;
        this.title = title;
        this.summary = summary;
        this.url = url;
        this.iconUrl = iconUrl;
        this.iconTitle = iconTitle;
        this.relationship = relationship;
        this.resolved = resolved;
        this.statusIconUrl = statusIconUrl;
        this.statusIconTitle = statusIconTitle;
        this.statusIconLink = statusIconLink;
        this.applicationType = applicationType;
        this.applicationName = applicationName;
    }

    /** The same link under the given id. */
    RemoteIssueLink withId(Long newId) {
        return new RemoteIssueLink(newId, issueId, globalId, title, summary, url, iconUrl, iconTitle, relationship, resolved,
                statusIconUrl, statusIconTitle, statusIconLink, applicationType, applicationName);
    }

    /**
     * Only the id, issue id, global id and application type can be read here; the host's remote
     * link also has getters for its title, summary, url, icons, relationship, resolved flag,
     * status and application name.
     */
    public Long getId() {
        return id;
    }

    public Long getIssueId() {
        return issueId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getApplicationType() {
        return applicationType;
    }

    @Override
    public String toString() {
        return globalId;
    }
}
