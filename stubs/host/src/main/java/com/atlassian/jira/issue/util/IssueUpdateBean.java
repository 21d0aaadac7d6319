package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the description of an issue update: the issue row before and after, the event to
 * send, and the change items, comment and event parameters that go with it.
 */
public class IssueUpdateBean {
    private final GenericValue changedIssue;
    private final GenericValue originalIssue;
    private final Long eventTypeId;
    private final ApplicationUser user;
    private final boolean sendMail = true;
    private boolean dispatchEvent = true;
    private Comment comment;
    private Map<String, Object> params = new HashMap<>();
    private List<ChangeItemBean> changeItems = new ArrayList<>();

    public IssueUpdateBean(GenericValue changedIssue, GenericValue originalIssue, Long eventTypeId, ApplicationUser user) {
        this.changedIssue = changedIssue;
        this.originalIssue = originalIssue;
        this.eventTypeId = eventTypeId;
        this.user = user;
    }

    public GenericValue getChangedIssue() {
        return changedIssue;
    }

    public GenericValue getOriginalIssue() {
        return originalIssue;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public ApplicationUser getUser() {
        return user;
    }

    public boolean isSendMail() {
        return sendMail;
    }

    public boolean isDispatchEvent() {
        return dispatchEvent;
    }

    public void setDispatchEvent(boolean dispatchEvent) {
        this.dispatchEvent = dispatchEvent;
    }

    /** Sub-task changes are not part of the stand-in's updates. */
    public boolean isSubtasksUpdated() {
        return false;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    /** The stand-in logs no work, so an update carries no work log. */
    public Worklog getWorklog() {
        return null;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public Collection<ChangeItemBean> getChangeItems() {
        return changeItems;
    }

    public void setChangeItems(Collection<ChangeItemBean> changeItems) {
        this.changeItems = changeItems == null ? new ArrayList<>() : new ArrayList<>(changeItems);
    }
}
