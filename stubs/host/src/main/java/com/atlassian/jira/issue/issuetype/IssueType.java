package com.atlassian.jira.issue.issuetype;

import com.atlassian.jira.issue.IssueConstant;

import java.util.Objects;

/**
 * Stand-in for a host issue type: id, name, whether it is a sub-task type, and its icon.
 */
public class IssueType implements IssueConstant {
    private final String id;
    private final String name;
    private final boolean subTask;
    private final String iconUrl;

    public IssueType(String id, String name, boolean subTask, String iconUrl) {
        this.id = id;
        this.name = name;
        this.subTask = subTask;
        this.iconUrl = iconUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The stand-in has one language, so the translation is the name. */
    public String getNameTranslation() {
        return name;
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

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueType && Objects.equals(id, ((IssueType) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
