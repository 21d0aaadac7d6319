package com.atlassian.jira.issue.issuetype;

import com.atlassian.jira.issue.AbstractIssueConstant;

/**
 * Stand-in for a host issue type: id, name, whether it is a sub-task type, and its icon.
 */
public class IssueType extends AbstractIssueConstant {
    private final boolean subTask;
    private final String iconUrl;

    public IssueType(String id, String name, boolean subTask, String iconUrl) {
        super(id, name);
        this.subTask = subTask;
        this.iconUrl = iconUrl;
    }

    /** The stand-in has one language, so the translation is the name. */
    public String getNameTranslation() {
        return getName();
    }

    public boolean isSubTask() {
        return subTask;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCompleteIconUrl() {
        return iconUrl;
    }
}
