package com.atlassian.jira.issue.priority;

import com.atlassian.jira.issue.AbstractIssueConstant;

/**
 * Stand-in for a host priority: id, name and icon.
 */
public class Priority extends AbstractIssueConstant {
    private final String iconUrl;

    public Priority(String id, String name, String iconUrl) {
        super(id, name);
        this.iconUrl = iconUrl;
    }

    /** The icon as an HTML image titled with the name. */
    public String getIconUrlHtml() {
        return iconHtml(iconUrl);
    }
}
