package com.atlassian.jira.plugin.issuetabpanel;

import com.atlassian.jira.issue.Issue;

/**
 * Stand-in for the host's question whether to show an issue tab panel: the issue concerned.
 */
public class ShowPanelRequest {
    private final Issue issue;

    public ShowPanelRequest(Issue issue) {
        this.issue = issue;
    }

    public Issue issue() {
        return issue;
    }
}
