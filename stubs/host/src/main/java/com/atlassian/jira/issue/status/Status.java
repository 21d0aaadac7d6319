package com.atlassian.jira.issue.status;

import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.status.category.StatusCategory;

import java.util.Objects;

/**
 * Stand-in for a host workflow status: id, name, icon and status category.
 */
public class Status implements IssueConstant {
    private final String id;
    private final String name;
    private final String iconUrl;
    private final StatusCategory statusCategory;

    public Status(String id, String name, String iconUrl, StatusCategory statusCategory) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.statusCategory = statusCategory;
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

    /** The icon as an HTML image titled with the name. */
    public String getIconUrlHtml() {
        return iconHtml(iconUrl, name);
    }

    public StatusCategory getStatusCategory() {
        return statusCategory;
    }

    private static String iconHtml(String iconUrl, String name) {
        String title = escape(name);
        return "<img src=\"" + escape(iconUrl) + "\" height=\"16\" width=\"16\" border=\"0\" align=\"absmiddle\" alt=\""
                + title + "\" title=\"" + title + "\">";
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Status && Objects.equals(id, ((Status) o).id);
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
