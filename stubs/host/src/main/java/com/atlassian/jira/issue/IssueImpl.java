/*
 * Holds one issue's values in plain fields instead of the host's database row and set of managers;
 * constants are looked up by id through the issue manager when first read, and an issue made
 * without one gives null constants, no parent lookup, empty sub-task and attachment lists and zero
 * watches.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The stand-in's issue: the values of one issue held in memory. Constants (project, issue type,
 * priority, resolution, status) are kept by id and looked up through the issue manager the issue
 * came from; every change is recorded with its old value until the issue is stored.
 */
public class IssueImpl implements MutableIssue {
    static final String ENTITY = "Issue";

    private IssueManager issueManager;
    private Long id;
    private String key;
    private Long projectId;
    private Project projectObject;
    private String issueTypeId;
    private IssueType issueTypeObject;
    private Long parentId;
    private String summary;
    private String description;
    private String environment;
    private ApplicationUser assignee;
    private ApplicationUser reporter;
    private String priorityId;
    private Priority priorityObject;
    private String resolutionId;
    private Resolution resolutionObject;
    private String statusId;
    private Status statusObject;
    private Long securityLevelId;
    private Timestamp created;
    private Timestamp updated;
    private Timestamp dueDate;
    private Timestamp resolutionDate;
    private Long originalEstimate;
    private Long estimate;
    private Long timeSpent;
    private Long votes;
    private Long workflowId;
    private Set<Label> labels = new LinkedHashSet<>();
    private List<ProjectComponent> components = new ArrayList<>();
    private List<Version> affectedVersions = new ArrayList<>();
    private List<Version> fixVersions = new ArrayList<>();
    private final Map<String, Object> customFieldValues = new LinkedHashMap<>();
    private final Map<String, CustomField> customFields = new LinkedHashMap<>();
    private final Map<String, ModifiedValue> modifiedFields = new LinkedHashMap<>();

    public IssueImpl(Long projectId, String issueTypeId) {
        this.projectId = projectId;
        this.issueTypeId = issueTypeId;
    }

    /** A new, empty issue whose constants are looked up through the given issue manager. */
    IssueImpl(IssueManager issueManager) {
        this.issueManager = issueManager;
    }

    /** A copy of the given issue, with no changes recorded. */
    IssueImpl(IssueImpl other) {
        this.issueManager = other.issueManager;
        this.id = other.id;
        this.key = other.key;
        this.projectId = other.projectId;
        this.projectObject = other.projectObject;
        this.issueTypeId = other.issueTypeId;
        this.issueTypeObject = other.issueTypeObject;
        this.parentId = other.parentId;
        this.summary = other.summary;
        this.description = other.description;
        this.environment = other.environment;
        this.assignee = other.assignee;
        this.reporter = other.reporter;
        this.priorityId = other.priorityId;
        this.priorityObject = other.priorityObject;
        this.resolutionId = other.resolutionId;
        this.resolutionObject = other.resolutionObject;
        this.statusId = other.statusId;
        this.statusObject = other.statusObject;
        this.securityLevelId = other.securityLevelId;
        this.created = other.created;
        this.updated = other.updated;
        this.dueDate = other.dueDate;
        this.resolutionDate = other.resolutionDate;
        this.originalEstimate = other.originalEstimate;
        this.estimate = other.estimate;
        this.timeSpent = other.timeSpent;
        this.votes = other.votes;
        this.workflowId = other.workflowId;
        this.labels = new LinkedHashSet<>(other.labels);
        this.components = new ArrayList<>(other.components);
        this.affectedVersions = new ArrayList<>(other.affectedVersions);
        this.fixVersions = new ArrayList<>(other.fixVersions);
        for (Map.Entry<String, Object> value : other.customFieldValues.entrySet()) {
            this.customFieldValues.put(value.getKey(), copyValue(value.getValue()));
        }
        this.customFields.putAll(other.customFields);
    }

    /** The issue held by an issue row (see {@link #getGenericValue()}). */
    @SuppressWarnings("unchecked")
    IssueImpl(IssueManager issueManager, GenericValue row) {
        this.issueManager = issueManager;
        this.id = row.getLong("id");
        this.key = row.getString("key");
        this.projectId = row.getLong("project");
        this.issueTypeId = row.getString("issuetype");
        this.parentId = row.getLong("parent");
        this.summary = row.getString("summary");
        this.description = row.getString("description");
        this.environment = row.getString("environment");
        this.assignee = (ApplicationUser) row.get("assignee");
        this.reporter = (ApplicationUser) row.get("reporter");
        this.priorityId = row.getString("priority");
        this.resolutionId = row.getString("resolution");
        this.statusId = row.getString("status");
        this.securityLevelId = row.getLong("security");
        this.created = (Timestamp) row.get("created");
        this.updated = (Timestamp) row.get("updated");
        this.dueDate = (Timestamp) row.get("duedate");
        this.resolutionDate = (Timestamp) row.get("resolutiondate");
        this.originalEstimate = row.getLong("timeoriginalestimate");
        this.estimate = row.getLong("timeestimate");
        this.timeSpent = row.getLong("timespent");
        this.votes = row.getLong("votes");
        this.workflowId = row.getLong("workflowId");
        this.labels = new LinkedHashSet<>(orEmpty((Collection<Label>) row.get("labels")));
        this.components = new ArrayList<>(orEmpty((Collection<ProjectComponent>) row.get("components")));
        this.affectedVersions = new ArrayList<>(orEmpty((Collection<Version>) row.get("versions")));
        this.fixVersions = new ArrayList<>(orEmpty((Collection<Version>) row.get("fixVersions")));
        Map<String, CustomField> fields = (Map<String, CustomField>) row.get("customFields");
        for (CustomField customField : fields == null ? new ArrayList<CustomField>() : fields.values()) {
            this.customFields.put(customField.getId(), customField);
            if (row.get(customField.getId()) != null) {
                this.customFieldValues.put(customField.getId(), copyValue(row.get(customField.getId())));
            }
        }
    }

    private static <T> Collection<T> orEmpty(Collection<T> values) {
        return values == null ? new ArrayList<>() : values;
    }

    void store(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    void setIssueManager(IssueManager issueManager) {
        this.issueManager = issueManager;
    }

    void setCreated(Timestamp created) {
        this.created = created;
    }

    void setUpdated(Timestamp updated) {
        this.updated = updated;
    }

    void resetModifiedFields() {
        modifiedFields.clear();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isCreated() {
        return id != null;
    }

    /** The issue's values as an issue row; custom field values are kept under the field id. */
    @Override
    public GenericValue getGenericValue() {
        // Each call builds a new row that holds user objects, collections and custom field values
        // under the field id; the host's issue row holds user keys and only issue-table columns,
        // with labels, components, versions and custom field values stored elsewhere.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("key", key);
        row.put("project", projectId);
        row.put("issuetype", issueTypeId);
        row.put("parent", parentId);
        row.put("summary", summary);
        row.put("description", description);
        row.put("environment", environment);
        row.put("assignee", assignee);
        row.put("reporter", reporter);
        row.put("priority", priorityId);
        row.put("resolution", resolutionId);
        row.put("status", statusId);
        row.put("security", securityLevelId);
        row.put("created", created);
        row.put("updated", updated);
        row.put("duedate", dueDate);
        row.put("resolutiondate", resolutionDate);
        row.put("timeoriginalestimate", originalEstimate);
        row.put("timeestimate", estimate);
        row.put("timespent", timeSpent);
        row.put("votes", votes);
        row.put("watches", getWatches());
        row.put("workflowId", workflowId);
        row.put("labels", new LinkedHashSet<>(labels));
        row.put("components", new ArrayList<>(components));
        row.put("versions", new ArrayList<>(affectedVersions));
        row.put("fixVersions", new ArrayList<>(fixVersions));
        row.put("customFields", new LinkedHashMap<>(customFields));
        for (Map.Entry<String, Object> value : customFieldValues.entrySet()) {
            row.put(value.getKey(), copyValue(value.getValue()));
        }
        return new GenericValue(ENTITY, row);
    }

    @Override
    public Long getProjectId() {
        return projectId;
    }

    @Override
    public Project getProjectObject() {
        if (projectObject == null && projectId != null && issueManager != null) {
            projectObject = issueManager.findProject(projectId);
        }
        return projectObject;
    }

    @Override
    public void setProjectId(Long projectId) {
        Long old = this.projectId;
        this.projectId = projectId;
        this.projectObject = null;
        modified("project", old, projectId);
    }

    @Override
    public void setProjectObject(Project project) {
        Long old = this.projectId;
        this.projectId = project == null ? null : project.getId();
        this.projectObject = project;
        modified("project", old, projectId);
    }

    @Override
    public String getIssueTypeId() {
        return issueTypeId;
    }

    @Override
    public IssueType getIssueType() {
        if (issueTypeObject == null && issueTypeId != null && issueManager != null) {
            issueTypeObject = issueManager.findIssueType(issueTypeId);
        }
        return issueTypeObject;
    }

    @Override
    public IssueType getIssueTypeObject() {
        return getIssueType();
    }

    @Override
    public void setIssueTypeId(String issueTypeId) {
        String old = this.issueTypeId;
        this.issueTypeId = issueTypeId;
        this.issueTypeObject = null;
        modified("issuetype", old, issueTypeId);
    }

    @Override
    public void setIssueTypeObject(IssueType issueType) {
        String old = this.issueTypeId;
        this.issueTypeId = issueType == null ? null : issueType.getId();
        this.issueTypeObject = issueType;
        modified("issuetype", old, issueTypeId);
    }

    @Override
    public boolean isSubTask() {
        IssueType issueType = getIssueType();
        return (issueType != null && issueType.isSubTask()) || getParentId() != null;
    }

    /** The parent set on this issue, or else the parent it is linked to as a sub-task. */
    @Override
    public Long getParentId() {
        if (parentId == null && id != null && issueManager != null) {
            return issueManager.findParentId(id);
        }
        return parentId;
    }

    @Override
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    @Override
    public Collection<Issue> getSubTaskObjects() {
        if (id == null || issueManager == null) {
            return new ArrayList<>();
        }
        return issueManager.findSubTasks(id);
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public void setSummary(String summary) {
        String old = this.summary;
        this.summary = summary;
        modified("summary", old, summary);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        modified("description", old, description);
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    @Override
    public void setEnvironment(String environment) {
        String old = this.environment;
        this.environment = environment;
        modified("environment", old, environment);
    }

    @Override
    public ApplicationUser getAssignee() {
        return assignee;
    }

    @Override
    public ApplicationUser getAssigneeUser() {
        return assignee;
    }

    @Override
    public void setAssignee(ApplicationUser assignee) {
        ApplicationUser old = this.assignee;
        this.assignee = assignee;
        modified("assignee", old, assignee);
    }

    @Override
    public ApplicationUser getReporter() {
        return reporter;
    }

    @Override
    public ApplicationUser getReporterUser() {
        return reporter;
    }

    @Override
    public void setReporter(ApplicationUser reporter) {
        ApplicationUser old = this.reporter;
        this.reporter = reporter;
        modified("reporter", old, reporter);
    }

    @Override
    public Priority getPriority() {
        if (priorityObject == null && priorityId != null && issueManager != null) {
            priorityObject = issueManager.findPriority(priorityId);
        }
        return priorityObject;
    }

    @Override
    public Priority getPriorityObject() {
        return getPriority();
    }

    @Override
    public void setPriorityId(String priorityId) {
        String old = this.priorityId;
        this.priorityId = priorityId;
        this.priorityObject = null;
        modified("priority", old, priorityId);
    }

    @Override
    public void setPriorityObject(Priority priority) {
        String old = this.priorityId;
        this.priorityId = priority == null ? null : priority.getId();
        this.priorityObject = priority;
        modified("priority", old, priorityId);
    }

    @Override
    public String getResolutionId() {
        return resolutionId;
    }

    @Override
    public Resolution getResolution() {
        if (resolutionObject == null && resolutionId != null && issueManager != null) {
            resolutionObject = issueManager.findResolution(resolutionId);
        }
        return resolutionObject;
    }

    @Override
    public Resolution getResolutionObject() {
        return getResolution();
    }

    @Override
    public void setResolutionId(String resolutionId) {
        String old = this.resolutionId;
        this.resolutionId = resolutionId;
        this.resolutionObject = null;
        modified("resolution", old, resolutionId);
    }

    @Override
    public void setResolutionObject(Resolution resolution) {
        String old = this.resolutionId;
        this.resolutionId = resolution == null ? null : resolution.getId();
        this.resolutionObject = resolution;
        modified("resolution", old, resolutionId);
    }

    @Override
    public Status getStatus() {
        if (statusObject == null && statusId != null && issueManager != null) {
            statusObject = issueManager.findStatus(statusId);
        }
        return statusObject;
    }

    @Override
    public Status getStatusObject() {
        return getStatus();
    }

    String getStatusId() {
        return statusId;
    }

    @Override
    public void setStatusId(String statusId) {
        String old = this.statusId;
        this.statusId = statusId;
        this.statusObject = null;
        modified("status", old, statusId);
    }

    @Override
    public void setStatusObject(Status status) {
        String old = this.statusId;
        this.statusId = status == null ? null : status.getId();
        this.statusObject = status;
        modified("status", old, statusId);
    }

    @Override
    public Long getSecurityLevelId() {
        return securityLevelId;
    }

    @Override
    public void setSecurityLevelId(Long securityLevelId) {
        Long old = this.securityLevelId;
        this.securityLevelId = securityLevelId;
        modified("security", old, securityLevelId);
    }

    @Override
    public Timestamp getCreated() {
        return created;
    }

    @Override
    public Timestamp getUpdated() {
        return updated;
    }

    @Override
    public Timestamp getDueDate() {
        return dueDate;
    }

    @Override
    public void setDueDate(Timestamp dueDate) {
        Timestamp old = this.dueDate;
        this.dueDate = dueDate;
        modified("duedate", old, dueDate);
    }

    @Override
    public Timestamp getResolutionDate() {
        return resolutionDate;
    }

    @Override
    public void setResolutionDate(Timestamp resolutionDate) {
        Timestamp old = this.resolutionDate;
        this.resolutionDate = resolutionDate;
        modified("resolutiondate", old, resolutionDate);
    }

    @Override
    public Long getOriginalEstimate() {
        return originalEstimate;
    }

    @Override
    public void setOriginalEstimate(Long originalEstimate) {
        Long old = this.originalEstimate;
        this.originalEstimate = originalEstimate;
        modified("timeoriginalestimate", old, originalEstimate);
    }

    @Override
    public Long getEstimate() {
        return estimate;
    }

    @Override
    public void setEstimate(Long estimate) {
        Long old = this.estimate;
        this.estimate = estimate;
        modified("timeestimate", old, estimate);
    }

    @Override
    public Long getTimeSpent() {
        return timeSpent;
    }

    @Override
    public void setTimeSpent(Long timeSpent) {
        Long old = this.timeSpent;
        this.timeSpent = timeSpent;
        modified("timespent", old, timeSpent);
    }

    @Override
    public Long getVotes() {
        return votes;
    }

    @Override
    public void setVotes(Long votes) {
        this.votes = votes;
    }

    @Override
    public Long getWatches() {
        return id == null || issueManager == null ? Long.valueOf(0L) : issueManager.findWatches(id);
    }

    @Override
    public Long getWorkflowId() {
        return workflowId;
    }

    @Override
    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    @Override
    public Set<Label> getLabels() {
        return new LinkedHashSet<>(labels);
    }

    @Override
    public void setLabels(Set<Label> labels) {
        Set<Label> old = this.labels;
        this.labels = labels == null ? new LinkedHashSet<>() : new LinkedHashSet<>(labels);
        modified("labels", old, this.labels);
    }

    @Override
    public Collection<ProjectComponent> getComponentObjects() {
        return new ArrayList<>(components);
    }

    @Override
    public void setComponent(Collection<ProjectComponent> components) {
        List<ProjectComponent> old = this.components;
        this.components = components == null ? new ArrayList<>() : new ArrayList<>(components);
        modified("components", old, this.components);
    }

    @Override
    public Collection<Version> getAffectedVersions() {
        return new ArrayList<>(affectedVersions);
    }

    @Override
    public void setAffectedVersions(Collection<Version> affectedVersions) {
        List<Version> old = this.affectedVersions;
        this.affectedVersions = affectedVersions == null ? new ArrayList<>() : new ArrayList<>(affectedVersions);
        modified("versions", old, this.affectedVersions);
    }

    @Override
    public Collection<Version> getFixVersions() {
        return new ArrayList<>(fixVersions);
    }

    @Override
    public void setFixVersions(Collection<Version> fixVersions) {
        List<Version> old = this.fixVersions;
        this.fixVersions = fixVersions == null ? new ArrayList<>() : new ArrayList<>(fixVersions);
        modified("fixVersions", old, this.fixVersions);
    }

    @Override
    public Collection<Attachment> getAttachments() {
        if (id == null || issueManager == null) {
            return new ArrayList<>();
        }
        return issueManager.findAttachments(this);
    }

    @Override
    public Object getCustomFieldValue(CustomField customField) {
        // Gives only a value set on this issue or read from its row, as a fresh copy of a set,
        // list or map; the host's issue asks the field for its stored value when it holds none.
        return copyValue(customFieldValues.get(customField.getId()));
    }

    @Override
    public void setCustomFieldValue(CustomField customField, Object value) {
        Object old = customFieldValues.get(customField.getId());
        customFields.put(customField.getId(), customField);
        if (value == null) {
            customFieldValues.remove(customField.getId());
        } else {
            customFieldValues.put(customField.getId(), copyValue(value));
        }
        modified(customField.getId(), old, value);
    }

    /** The custom fields that have had a value on this issue, by id. */
    Map<String, CustomField> getCustomFieldsWithValues() {
        return Collections.unmodifiableMap(customFields);
    }

    @Override
    public Map<String, ModifiedValue> getModifiedFields() {
        return modifiedFields;
    }

    /**
     * Records a change, keeping the value the field had before the first change; a field set back
     * to that value is no longer modified.
     */
    @SuppressWarnings("unchecked")
    private void modified(String fieldId, Object oldValue, Object newValue) {
        ModifiedValue<Object> earlier = modifiedFields.get(fieldId);
        Object original = earlier == null ? oldValue : earlier.getOldValue();
        if (Objects.equals(empty(original), empty(newValue))) {
            modifiedFields.remove(fieldId);
        } else {
            modifiedFields.put(fieldId, new ModifiedValue<>(original, newValue));
        }
    }

    private static Object empty(Object value) {
        return value instanceof Collection && ((Collection<?>) value).isEmpty() ? null : value;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Set) {
            return new LinkedHashSet<>((Set<?>) value);
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Map) {
            return new LinkedHashMap<>((Map<?, ?>) value);
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueImpl && id != null && id.equals(((IssueImpl) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
