package com.atlassian.jira.event.issue;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.util.Map;

/**
 * Stand-in for the host's issue event manager: a single issue event goes to the listeners of
 * issue events, a bundle to the listeners of bundles, both through the event publisher.
 */
public class IssueEventManager {
    private final EventPublisher eventPublisher;

    public IssueEventManager(EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public void dispatchRedundantEvent(Long eventTypeId, Issue issue, ApplicationUser user, Comment comment, Worklog worklog,
                                       GenericValue changeGroup, Map<String, ?> params, boolean sendMail, boolean subtasksUpdated) {
        eventPublisher.publish(new IssueEvent(issue, user, comment, worklog, changeGroup, params, eventTypeId, sendMail, subtasksUpdated));
    }

    public void dispatchEvent(IssueEventBundle bundle) {
        eventPublisher.publish(bundle);
    }
}
