package com.atlassian.jira.issue.priority;

import com.atlassian.jira.issue.IssueConstant;

import java.util.Objects;

/**
 * Stand-in for a host priority: id, name and icon.
 */
public class Priority implements IssueConstant {
    private final String id;
    private final String name;
    private final String iconUrl;

    public Priority(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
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

    /** The icon as an HTML image titled with the name. */
    public String getIconUrlHtml() {
        return iconHtml(iconUrl, name);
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
        return o instanceof Priority && Objects.equals(id, ((Priority) o).id);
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
