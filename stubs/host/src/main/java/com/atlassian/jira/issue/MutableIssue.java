package com.atlassian.jira.issue;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a host issue that can be changed; the changes are kept, with their old values,
 * until the issue is stored.
 */
public interface MutableIssue extends Issue {
    /**
     * Jira's MutableIssue also declares setters this stub lacks, such as setKey, setCreated and
     * setUpdated, as well as resetModifiedFields, which clears the tracked changes.
     */
    void setProjectId(Long projectId);

    void setProjectObject(Project project);

    void setIssueTypeId(String issueTypeId);

    void setIssueTypeObject(IssueType issueType);

    void setParentId(Long parentId);

    void setSummary(String summary);

    void setDescription(String description);

    void setEnvironment(String environment);

    void setAssignee(ApplicationUser assignee);

    void setReporter(ApplicationUser reporter);

    void setPriorityId(String priorityId);

    void setPriorityObject(Priority priority);

    void setResolutionId(String resolutionId);

    void setResolutionObject(Resolution resolution);

    void setStatusId(String statusId);

    void setStatusObject(Status status);

    void setSecurityLevelId(Long securityLevelId);

    void setDueDate(Timestamp dueDate);

    void setResolutionDate(Timestamp resolutionDate);

    void setOriginalEstimate(Long originalEstimate);

    void setEstimate(Long estimate);

    void setTimeSpent(Long timeSpent);

    void setVotes(Long votes);

    void setWorkflowId(Long workflowId);

    void setLabels(Set<Label> labels);

    void setComponent(Collection<ProjectComponent> components);

    void setAffectedVersions(Collection<Version> affectedVersions);

    void setFixVersions(Collection<Version> fixVersions);

    void setCustomFieldValue(CustomField customField, Object value);

    /** The fields changed since the issue was read or stored, by field id. */
    Map<String, ModifiedValue> getModifiedFields();
}
