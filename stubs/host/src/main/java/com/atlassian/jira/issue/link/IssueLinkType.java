package com.atlassian.jira.issue.link;

import java.util.Objects;

/**
 * Stand-in for an issue link type: name, outward and inward descriptions, and its style; the host's
 * own types (style starting with "jira_") are system link types, style "jira_subtask" links
 * sub-tasks to their parent.
 */
public class IssueLinkType {
    static final String SUBTASK_STYLE = "jira_subtask";

    private final Long id;
    private final String name;
    private final String outward;
    private final String inward;
    private final String style;

    public IssueLinkType(Long id, String name, String outward, String inward, String style) {
        this.id = id;
        this.name = name;
        this.outward = outward;
        this.inward = inward;
        this.style = style;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOutward() {
        return outward;
    }

    public String getInward() {
        return inward;
    }

    public boolean isSubTaskLinkType() {
        return SUBTASK_STYLE.equals(style);
    }

    public boolean isSystemLinkType() {
        return style != null && style.startsWith("jira_");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueLinkType && Objects.equals(id, ((IssueLinkType) o).id);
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
