package com.atlassian.jira.issue.status;

import com.atlassian.jira.issue.AbstractIssueConstant;
import com.atlassian.jira.issue.status.category.StatusCategory;

/**
 * Stand-in for a host workflow status: id, name, icon and status category.
 */
public class Status extends AbstractIssueConstant {
    private final String iconUrl;
    private final StatusCategory statusCategory;

    public Status(String id, String name, String iconUrl, StatusCategory statusCategory) {
        super(id, name);
        this.iconUrl = iconUrl;
        this.statusCategory = statusCategory;
    }

    /** The stand-in has one language, so the translation is the name. */
    public String getNameTranslation() {
        return getName();
    }

    /** The icon as an HTML image titled with the name. */
    public String getIconUrlHtml() {
        return iconHtml(iconUrl);
    }

    public StatusCategory getStatusCategory() {
        return statusCategory;
    }
}
