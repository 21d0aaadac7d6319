/*
 * Keeps one issue event's values in plain fields with no base event class, so, unlike the host's
 * issue event, it carries no event time.
 */
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's issue event: what happened (the event type) to which issue, by whom,
 * with the comment, worklog and change group involved and free parameters (such as
 * "eventsource").
 */
public class IssueEvent {
    private final Issue issue;
    private final ApplicationUser user;
    private final Comment comment;
    private final Worklog worklog;
    private final GenericValue changeLog;
    private final Map<String, Object> params;
    private final Long eventTypeId;
    private final boolean sendMail;
    private final boolean subtasksUpdated;

    public IssueEvent(Issue issue, ApplicationUser user, Comment comment, Worklog worklog, GenericValue changeLog,
                      Map<String, ?> params, Long eventTypeId, boolean sendMail, boolean subtasksUpdated) {
        this.issue = issue;
        this.user = user;
        this.comment = comment;
        this.worklog = worklog;
        this.changeLog = changeLog;
        this.params = params == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(params));
        this.eventTypeId = eventTypeId;
        this.sendMail = sendMail;
        this.subtasksUpdated = subtasksUpdated;
    }

    public Issue getIssue() {
        return issue;
    }

    public ApplicationUser getUser() {
        return user;
    }

    public Comment getComment() {
        return comment;
    }

    public Worklog getWorklog() {
        return worklog;
    }

    public GenericValue getChangeLog() {
        return changeLog;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public boolean isSendMail() {
        return sendMail;
    }

    public boolean isSubtasksUpdated() {
        return subtasksUpdated;
    }
}
