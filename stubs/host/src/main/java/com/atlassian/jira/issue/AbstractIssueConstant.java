package com.atlassian.jira.issue;

import java.util.Objects;

/**
 * Stand-in for what the host's issue constants share: id and name, equal by class and id, and the
 * icon as an HTML image titled with the name.
 */
public abstract class AbstractIssueConstant implements IssueConstant {
    private final String id;
    private final String name;

    protected AbstractIssueConstant(String id, String name) {
        this.id = id;
        this.name = name;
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
    protected String iconHtml(String iconUrl) {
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
        return o != null && o.getClass() == getClass() && Objects.equals(id, ((AbstractIssueConstant) o).id);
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
