/*
 * Declares only the getters the plug-ins read; the host's issue has more, such as the creator and
 * the parent issue object, which this stub lacks.
 */
package com.atlassian.jira.issue;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;

/**
 * Stand-in for a host issue, as read by the plug-ins.
 */
public interface Issue {
    Long getId();

    String getKey();

    /** False for an issue that is not stored yet. */
    boolean isCreated();

    GenericValue getGenericValue();

    Long getProjectId();

    Project getProjectObject();

    String getIssueTypeId();

    IssueType getIssueType();

    IssueType getIssueTypeObject();

    boolean isSubTask();

    Long getParentId();

    Collection<Issue> getSubTaskObjects();

    String getSummary();

    String getDescription();

    String getEnvironment();

    ApplicationUser getAssignee();

    ApplicationUser getAssigneeUser();

    ApplicationUser getReporter();

    ApplicationUser getReporterUser();

    Priority getPriority();

    Priority getPriorityObject();

    String getResolutionId();

    Resolution getResolution();

    Resolution getResolutionObject();

    Status getStatus();

    Status getStatusObject();

    Long getSecurityLevelId();

    Timestamp getCreated();

    Timestamp getUpdated();

    Timestamp getDueDate();

    Timestamp getResolutionDate();

    Long getOriginalEstimate();

    Long getEstimate();

    Long getTimeSpent();

    Long getVotes();

    Long getWatches();

    Long getWorkflowId();

    Set<Label> getLabels();

    Collection<ProjectComponent> getComponentObjects();

    Collection<Version> getAffectedVersions();

    Collection<Version> getFixVersions();

    Collection<Attachment> getAttachments();

    Object getCustomFieldValue(CustomField customField);
}
