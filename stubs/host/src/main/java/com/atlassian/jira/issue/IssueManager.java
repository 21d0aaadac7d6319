/*
 * Keeps the host's issues in an in-memory map sorted by id, and hands out ids from 10000 up.
 * Jira's IssueManager is an interface backed by the database, and its create method declares a
 * checked exception that this stub does not.
 */
package com.atlassian.jira.issue;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.config.ResolutionManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.event.issue.IssueEventManager;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.changehistory.metadata.HistoryMetadata;
import com.atlassian.jira.issue.changehistory.metadata.HistoryMetadataManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.resolution.Resolution;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowException;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.ActionDescriptor;
import org.ofbiz.core.entity.GenericValue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's issue manager: the issues of this host, kept in memory. Each read gives
 * a fresh copy, so a change counts only once the issue is stored again; storing writes the change
 * history and sends the issue event. The link, attachment and watcher managers register here so
 * that an issue can answer for its parent, sub-tasks, attachments and watchers.
 */
public class IssueManager {
    private static final Map<String, String> CHANGE_LOG_NAMES = Map.of(
            "components", "Component", "versions", "Version", "fixVersions", "Fix Version");

    private final IssueEventManager issueEventManager;
    private final ProjectManager projectManager;
    private final IssueTypeManager issueTypeManager;
    private final PriorityManager priorityManager;
    private final ResolutionManager resolutionManager;
    private final StatusManager statusManager;
    private final WorkflowManager workflowManager;
    private final ChangeHistoryManager changeHistoryManager;
    private final HistoryMetadataManager historyMetadataManager;
    private final Map<Long, IssueImpl> issues = new ConcurrentSkipListMap<>();
    private long nextId = 10000;
    private volatile IssueLinkManager issueLinkManager;
    private volatile AttachmentManager attachmentManager;
    private volatile WatcherManager watcherManager;

    /** An issue manager on its own, which sends no events and resolves no constants. */
    public IssueManager() {
        this(null, null, null, null, null, null, null, new ChangeHistoryManager(), new HistoryMetadataManager());
    }

    public IssueManager(IssueEventManager issueEventManager, ProjectManager projectManager, IssueTypeManager issueTypeManager,
                        PriorityManager priorityManager, ResolutionManager resolutionManager, StatusManager statusManager,
                        WorkflowManager workflowManager, ChangeHistoryManager changeHistoryManager, HistoryMetadataManager historyMetadataManager) {
        this.issueEventManager = issueEventManager;
        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.priorityManager = priorityManager;
        this.resolutionManager = resolutionManager;
        this.statusManager = statusManager;
        this.workflowManager = workflowManager;
        this.changeHistoryManager = changeHistoryManager;
        this.historyMetadataManager = historyMetadataManager;
    }

    /** Wiring of the stand-in: issues read their parent and sub-tasks from this link manager. */
    public void setIssueLinkManager(IssueLinkManager issueLinkManager) {
        this.issueLinkManager = issueLinkManager;
    }

    /** Wiring of the stand-in: issues count their watchers in this watcher manager. */
    public void setWatcherManager(WatcherManager watcherManager) {
        this.watcherManager = watcherManager;
    }

    void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    /** Stores a new issue under the next number of the project key, without sending an event. */
    public synchronized MutableIssue store(IssueImpl issue, String projectKey) {
        long id = nextId++;
        // The issue number is the count of the project's stored issues plus one, whereas Jira
        // takes it from the project's own counter; for example, two stored issues in project ABC
        // give the next one the key ABC-3.
        long number = issues.values().stream().filter(i -> Objects.equals(i.getProjectId(), issue.getProjectId())).count() + 1;
        issue.store(id, projectKey + "-" + number);
        issue.setIssueManager(this);
        Timestamp now = now();
        issue.setCreated(now);
        issue.setUpdated(now);
        issue.resetModifiedFields();
        issues.put(id, new IssueImpl(issue));
        return issue;
    }

    /**
     * Creates an issue: the post functions of its workflow's create action run on it before it is
     * stored, it gets the next key of its project, starts in the first status of its workflow (or
     * the host's first status) unless it has one, and the issue-created event is sent with the
     * created issue object itself, as the workflow sends it.
     */
    public Issue createIssueObject(ApplicationUser remoteUser, Issue newIssue) {
        // Unlike Jira, which takes any Issue, only IssueImpl objects are accepted here; any other
        // Issue fails this cast with a ClassCastException.
        IssueImpl issue = (IssueImpl) newIssue;
        for (ActionDescriptor create : createActions(issue)) {
            workflowManager.executePostFunctions(create, issue);
        }
        IssueImpl created;
        synchronized (this) {
            Project project = issue.getProjectObject();
            if (project == null) {
                throw new IllegalArgumentException("No project with id " + issue.getProjectId());
            }
            if (issue.getStatusId() == null) {
                Status initial = initialStatus(issue);
                if (initial != null) {
                    issue.setStatusObject(initial);
                }
            }
            created = (IssueImpl) store(issue, project.getKey());
        }
        dispatch(EventType.ISSUE_CREATED_ID, created, remoteUser, null,
                Collections.singletonMap("eventsource", "workflow"), true);
        return created;
    }

    /** The create actions of the issue's workflow (none without a workflow). */
    private List<ActionDescriptor> createActions(IssueImpl issue) {
        List<ActionDescriptor> actions = new ArrayList<>();
        if (workflowManager != null) {
            try {
                for (Object action : workflowManager.getWorkflow(issue.getProjectId(), issue.getIssueTypeId()).getDescriptor().getInitialActions()) {
                    actions.add((ActionDescriptor) action);
                }
            } catch (WorkflowException e) {
                // no workflow for this issue: no create action
            }
        }
        return actions;
    }

    /**
     * Moves a stored issue along a workflow action, as the workflow does: the issue takes the
     * status of the action's target step and is stored with its change history, the action's
     * post functions run on this very issue object, and the event of that type is sent with it
     * and "eventsource" "workflow".
     */
    public void transitionIssue(ApplicationUser user, MutableIssue issue, ActionDescriptor action, Long eventTypeId) {
        IssueImpl moved = (IssueImpl) issue;
        JiraWorkflow workflow = workflowManager.getWorkflow(moved.getProjectId(), moved.getIssueTypeId());
        Status target = workflow.getLinkedStatusObject(workflow.getDescriptor().getStep(action.getUnconditionalResult().getStep()));
        if (target != null) {
            moved.setStatusObject(target);
        }
        GenericValue changeGroup;
        synchronized (this) {
            if (!issues.containsKey(moved.getId())) {
                throw new IllegalArgumentException("No issue with id " + moved.getId());
            }
            List<ChangeItemBean> items = changeItems(moved);
            moved.setUpdated(now());
            moved.resetModifiedFields();
            issues.put(moved.getId(), new IssueImpl(moved));
            changeGroup = changeHistoryManager.createChangeGroup(moved, user, items);
        }
        workflowManager.executePostFunctions(action, moved);
        dispatch(eventTypeId, moved, user, changeGroup, Collections.singletonMap("eventsource", "workflow"), true);
    }

    /** The first status of the issue's workflow, or else the host's first status. */
    private Status initialStatus(IssueImpl issue) {
        if (workflowManager != null) {
            try {
                JiraWorkflow workflow = workflowManager.getWorkflow(issue.getProjectId(), issue.getIssueTypeId());
                if (!workflow.getLinkedStatusObjects().isEmpty()) {
                    return workflow.getLinkedStatusObjects().get(0);
                }
            } catch (WorkflowException e) {
                // no workflow for this issue: the host's first status
            }
        }
        return statusManager == null || statusManager.getStatuses().isEmpty() ? null : statusManager.getStatuses().iterator().next();
    }

    public MutableIssue getIssueObject(Long id) {
        IssueImpl stored = id == null ? null : issues.get(id);
        return stored == null ? null : new IssueImpl(stored);
    }

    public MutableIssue getIssueObject(String key) {
        return issues.values().stream().filter(i -> i.getKey().equalsIgnoreCase(key)).findFirst()
                .map(i -> (MutableIssue) new IssueImpl(i)).orElse(null);
    }

    /** Every stored issue, in creation order. */
    public List<Issue> getAllIssues() {
        return issues.values().stream().map(IssueImpl::new).collect(Collectors.toList());
    }

    public Issue updateIssue(ApplicationUser user, MutableIssue issue, EventDispatchOption eventDispatchOption, boolean sendMail) {
        return update(user, issue, eventDispatchOption, sendMail, null);
    }

    public Issue updateIssue(ApplicationUser user, MutableIssue issue, UpdateIssueRequest updateIssueRequest) {
        return update(user, issue, updateIssueRequest.getEventDispatchOption(), updateIssueRequest.isSendMail(),
                updateIssueRequest.getHistoryMetadata());
    }

    /** Removes the issue and sends the issue-deleted event. */
    public void deleteIssue(ApplicationUser user, Issue issue, EventDispatchOption eventDispatchOption, boolean sendMail) {
        IssueImpl removed = issues.remove(issue.getId());
        if (removed != null && eventDispatchOption != null) {
            dispatch(EventType.ISSUE_DELETED_ID, removed, user, null, Collections.singletonMap("eventsource", "action"), sendMail);
        }
    }

    private Issue update(ApplicationUser user, MutableIssue issue, EventDispatchOption eventDispatchOption, boolean sendMail,
                         HistoryMetadata historyMetadata) {
        IssueImpl changed = (IssueImpl) issue;
        GenericValue changeGroup;
        IssueImpl stored;
        synchronized (this) {
            IssueImpl before = issues.get(changed.getId());
            if (before == null) {
                throw new IllegalArgumentException("No issue with id " + changed.getId());
            }
            List<ChangeItemBean> items = changeItems(changed);
            changed.setUpdated(now());
            changed.resetModifiedFields();
            stored = new IssueImpl(changed);
            issues.put(stored.getId(), stored);
            changeGroup = changeHistoryManager.createChangeGroup(stored, user, items);
        }
        if (changeGroup != null && historyMetadata != null) {
            historyMetadataManager.saveHistoryMetadata(changeGroup.getLong("id"), user, historyMetadata);
        }
        if (eventDispatchOption != null) {
            dispatch(eventDispatchOption.getEventTypeId(), new IssueImpl(stored), user, changeGroup,
                    Collections.singletonMap("eventsource", "action"), sendMail);
        }
        return new IssueImpl(stored);
    }

    private void dispatch(Long eventTypeId, Issue issue, ApplicationUser user, GenericValue changeGroup,
                          Map<String, Object> params, boolean sendMail) {
        if (issueEventManager != null) {
            issueEventManager.dispatchRedundantEvent(eventTypeId, issue, user, null, null, changeGroup, params, sendMail, false);
        }
    }

    /** One change item per modified field, named as the change history names it. */
    private List<ChangeItemBean> changeItems(IssueImpl issue) {
        List<ChangeItemBean> items = new ArrayList<>();
        for (Map.Entry<String, ModifiedValue> change : issue.getModifiedFields().entrySet()) {
            String fieldId = change.getKey();
            Object from = change.getValue().getOldValue();
            Object to = change.getValue().getNewValue();
            CustomField customField = issue.getCustomFieldsWithValues().get(fieldId);
            if (customField != null) {
                items.add(new ChangeItemBean("custom", customField.getName(), raw(from), text(from), raw(to), text(to)));
            } else {
                items.add(new ChangeItemBean("jira", CHANGE_LOG_NAMES.getOrDefault(fieldId, fieldId),
                        raw(from), text(fieldId, from), raw(to), text(fieldId, to)));
            }
        }
        return items;
    }

    private String text(String fieldId, Object value) {
        if (value == null) {
            return null;
        }
        switch (fieldId) {
            case "project":
                Project project = findProject((Long) value);
                return project == null ? value.toString() : project.getName();
            case "issuetype":
                return nameOf(findIssueType((String) value), value);
            case "priority":
                return nameOf(findPriority((String) value), value);
            case "resolution":
                return nameOf(findResolution((String) value), value);
            case "status":
                return nameOf(findStatus((String) value), value);
            default:
                return text(value);
        }
    }

    private static String nameOf(IssueConstant constant, Object id) {
        return constant == null ? id.toString() : constant.getName();
    }

    private static String raw(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ApplicationUser) {
            return ((ApplicationUser) value).getKey();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(IssueManager::raw).collect(Collectors.joining(", "));
        }
        if (value instanceof com.atlassian.jira.project.ProjectConstant) {
            return String.valueOf(((com.atlassian.jira.project.ProjectConstant) value).getId());
        }
        return value.toString();
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ApplicationUser) {
            return ((ApplicationUser) value).getDisplayName();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(IssueManager::text).collect(Collectors.joining(", "));
        }
        return value.toString();
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    Project findProject(Long id) {
        return projectManager == null ? null : projectManager.getProjectObj(id);
    }

    IssueType findIssueType(String id) {
        return issueTypeManager == null ? null : issueTypeManager.getIssueType(id);
    }

    Priority findPriority(String id) {
        return priorityManager == null ? null : priorityManager.getPriority(id);
    }

    Resolution findResolution(String id) {
        return resolutionManager == null ? null : resolutionManager.getResolution(id);
    }

    Status findStatus(String id) {
        return statusManager == null ? null : statusManager.getStatus(id);
    }

    /** The source of the issue's inward sub-task link. */
    Long findParentId(Long issueId) {
        IssueLinkManager links = issueLinkManager;
        if (links == null) {
            return null;
        }
        return links.getInwardLinks(issueId).stream().filter(l -> l.getIssueLinkType().isSubTaskLinkType())
                .map(IssueLink::getSourceId).findFirst().orElse(null);
    }

    /** The destinations of the issue's outward sub-task links, in link order. */
    Collection<Issue> findSubTasks(Long issueId) {
        IssueLinkManager links = issueLinkManager;
        List<Issue> subTasks = new ArrayList<>();
        if (links != null) {
            for (IssueLink link : links.getOutwardLinks(issueId)) {
                if (link.getIssueLinkType().isSubTaskLinkType()) {
                    MutableIssue subTask = getIssueObject(link.getDestinationId());
                    if (subTask != null) {
                        subTasks.add(subTask);
                    }
                }
            }
        }
        return subTasks;
    }

    Collection<Attachment> findAttachments(Issue issue) {
        AttachmentManager attachments = attachmentManager;
        return attachments == null ? new ArrayList<>() : attachments.getAttachments(issue);
    }

    Long findWatches(Long issueId) {
        WatcherManager watchers = watcherManager;
        return watchers == null ? 0L : (long) watchers.getWatcherCount(issueId);
    }
}
