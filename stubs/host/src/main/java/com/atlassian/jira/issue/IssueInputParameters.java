/*
 * Holds the input of an issue create or update as plain maps: each setter stores its values as
 * strings under a fixed parameter name, replacing any earlier entry, and nothing checks them. In
 * Jira itself, IssueInputParameters is an interface, not a class.
 */
package com.atlassian.jira.issue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the input of an issue create or update: the field values as a screen sends them
 * (texts by parameter name: "pid" for the project, the field id for the others,
 * "customfield_N:1" for a cascading child, "timetracking_originalestimate" and
 * "timetracking_remainingestimate" for the estimates), and a field values holder that is used as
 * it is for the fields without a parameter.
 */
public class IssueInputParameters {
    private final Map<String, String[]> actionParameters = new LinkedHashMap<>();
    private Map<String, Object> fieldValuesHolder = new HashMap<>();
    private boolean applyDefaultValuesWhenParameterNotProvided;

    public IssueInputParameters() {
    }

    public Map<String, String[]> getActionParameters() {
        return actionParameters;
    }

    public Map<String, Object> getFieldValuesHolder() {
        return fieldValuesHolder;
    }

    public void setFieldValuesHolder(Map<String, Object> fieldValuesHolder) {
        this.fieldValuesHolder = fieldValuesHolder == null ? new HashMap<>() : fieldValuesHolder;
    }

    public boolean applyDefaultValuesWhenParameterNotProvided() {
        return applyDefaultValuesWhenParameterNotProvided;
    }

    public IssueInputParameters setApplyDefaultValuesWhenParameterNotProvided(boolean applyDefaultValuesWhenParameterNotProvided) {
        this.applyDefaultValuesWhenParameterNotProvided = applyDefaultValuesWhenParameterNotProvided;
        return this;
    }

    public IssueInputParameters addCustomFieldValue(String customFieldId, String... values) {
        actionParameters.put(customFieldId, values);
        return this;
    }

    public IssueInputParameters setProjectId(Long projectId) {
        return set("pid", projectId);
    }

    public IssueInputParameters setIssueTypeId(String issueTypeId) {
        return set("issuetype", issueTypeId);
    }

    public IssueInputParameters setSummary(String summary) {
        return set("summary", summary);
    }

    public IssueInputParameters setDescription(String description) {
        return set("description", description);
    }

    public IssueInputParameters setEnvironment(String environment) {
        return set("environment", environment);
    }

    public IssueInputParameters setAssigneeId(String assigneeName) {
        return set("assignee", assigneeName);
    }

    public IssueInputParameters setReporterId(String reporterName) {
        return set("reporter", reporterName);
    }

    public IssueInputParameters setPriorityId(String priorityId) {
        return set("priority", priorityId);
    }

    public IssueInputParameters setResolutionId(String resolutionId) {
        return set("resolution", resolutionId);
    }

    public IssueInputParameters setSecurityLevelId(Long securityLevelId) {
        return set("security", securityLevelId);
    }

    public IssueInputParameters setDueDate(String dueDate) {
        return set("duedate", dueDate);
    }

    public IssueInputParameters setResolutionDate(String resolutionDate) {
        return set("resolutiondate", resolutionDate);
    }

    public IssueInputParameters setComponentIds(Long... componentIds) {
        return set("components", (Object[]) componentIds);
    }

    public IssueInputParameters setAffectedVersionIds(Long... affectedVersionIds) {
        return set("versions", (Object[]) affectedVersionIds);
    }

    public IssueInputParameters setFixVersionIds(Long... fixVersionIds) {
        return set("fixVersions", (Object[]) fixVersionIds);
    }

    public IssueInputParameters setOriginalAndRemainingEstimate(String originalEstimate, String remainingEstimate) {
        set("timetracking_originalestimate", originalEstimate);
        return set("timetracking_remainingestimate", remainingEstimate);
    }

    private IssueInputParameters set(String name, Object... values) {
        String[] texts = new String[values == null ? 0 : values.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = values[i] == null ? null : values[i].toString();
        }
        actionParameters.put(name, texts);
        return this;
    }
}
