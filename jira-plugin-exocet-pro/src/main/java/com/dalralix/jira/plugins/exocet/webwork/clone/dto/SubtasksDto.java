package com.dalralix.jira.plugins.exocet.webwork.clone.dto;

/**
 * One sub-task offered in the clone form. Priority and type hold icon HTML or URL; assignee and
 * reporter hold display names and stay null when unset on the issue.
 */
public class SubtasksDto {
    private String id;
    private String summary;
    private String type;
    private String priority;
    private String assignee;
    private String reporter;

    public void setId(String id) {
        this.id = id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public String getPriority() {
        return priority;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getReporter() {
        return reporter;
    }
}
