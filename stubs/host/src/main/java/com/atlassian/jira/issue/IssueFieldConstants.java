/*
 * Maps system field ids to fixed English labels; the host's class instead declares the ids as
 * constants and has no label map, its labels coming from translations.
 */
package com.atlassian.jira.issue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's system field ids and their labels.
 */
public final class IssueFieldConstants {
    private static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        LABELS.put("issuekey", "Key");
        LABELS.put("project", "Project");
        LABELS.put("issuetype", "Issue Type");
        LABELS.put("summary", "Summary");
        LABELS.put("description", "Description");
        LABELS.put("environment", "Environment");
        LABELS.put("assignee", "Assignee");
        LABELS.put("reporter", "Reporter");
        LABELS.put("priority", "Priority");
        LABELS.put("resolution", "Resolution");
        LABELS.put("status", "Status");
        LABELS.put("security", "Security Level");
        LABELS.put("duedate", "Due Date");
        LABELS.put("created", "Created");
        LABELS.put("updated", "Updated");
        LABELS.put("resolutiondate", "Resolved");
        LABELS.put("components", "Component/s");
        LABELS.put("versions", "Affects Version/s");
        LABELS.put("fixVersions", "Fix Version/s");
        LABELS.put("labels", "Labels");
        LABELS.put("timetracking", "Time Tracking");
    }

    private IssueFieldConstants() {
    }

    /** The label of each system field, by field id. */
    public static Map<String, String> getFieldIdsToLabels() {
        return new LinkedHashMap<>(LABELS);
    }
}
