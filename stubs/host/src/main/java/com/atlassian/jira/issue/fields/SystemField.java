package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectConstant;
import com.atlassian.jira.user.ApplicationUser;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The stand-in's system field that is only shown (key, status, created, updated, resolved): it
 * reads its value from the issue and renders it as escaped text.
 */
public class SystemField implements NavigableField {
    private final String id;
    private final String name;
    final FieldLookups lookups;

    SystemField(String id, String name, FieldLookups lookups) {
        this.id = id;
        this.name = name;
        this.lookups = lookups;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameKey() {
        return "issue.field." + id.toLowerCase();
    }

    /**
     * The host renders column cells through the field's templates, but here a cell is only the
     * value as escaped plain text, and the layout item and display parameters are ignored.
     */
    @Override
    public String getColumnViewHtml(FieldLayoutItem fieldLayoutItem, Map displayParams, Issue issue) {
        return html(getValue(issue));
    }

    /** The field's value on the issue. */
    Object getValue(Issue issue) {
        switch (id) {
            case "issuekey":
                return issue.getKey();
            case "project":
                return issue.getProjectObject();
            case "issuetype":
                return issue.getIssueType();
            case "summary":
                return issue.getSummary();
            case "description":
                return issue.getDescription();
            case "environment":
                return issue.getEnvironment();
            case "assignee":
                return issue.getAssigneeUser();
            case "reporter":
                return issue.getReporterUser();
            case "priority":
                return issue.getPriority();
            case "resolution":
                return issue.getResolution();
            case "status":
                return issue.getStatus();
            case "security":
                return issue.getSecurityLevelId() == null ? null : lookups.securityLevel(issue.getSecurityLevelId());
            case "duedate":
                return issue.getDueDate();
            case "created":
                return issue.getCreated();
            case "updated":
                return issue.getUpdated();
            case "resolutiondate":
                return issue.getResolutionDate();
            case "components":
                return issue.getComponentObjects();
            case "versions":
                return issue.getAffectedVersions();
            case "fixVersions":
                return issue.getFixVersions();
            case "labels":
                return issue.getLabels();
            default:
                return null;
        }
    }

    /** A value as escaped text: names of users and constants, a list as names separated by commas. */
    static String html(Object value) {
        return escape(text(value));
    }

    static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().filter(Objects::nonNull).map(SystemField::text).collect(Collectors.joining(", "));
        }
        if (value instanceof ApplicationUser) {
            return ((ApplicationUser) value).getDisplayName();
        }
        if (value instanceof IssueConstant) {
            return ((IssueConstant) value).getName();
        }
        if (value instanceof ProjectConstant) {
            return ((ProjectConstant) value).getName();
        }
        if (value instanceof Project) {
            return ((Project) value).getName();
        }
        if (value instanceof IssueSecurityLevel) {
            return ((IssueSecurityLevel) value).getName();
        }
        if (value instanceof Label) {
            return ((Label) value).getLabel();
        }
        if (value instanceof Date) {
            // Dates always come out in this one pattern, in the JVM's default time zone, while the
            // host formats them by the user's date settings.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) value);
        }
        return value.toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SystemField && id.equals(((SystemField) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
