package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.user.ApplicationUser;
import org.ofbiz.core.entity.GenericValue;

import java.util.List;

/**
 * Stand-in for the host's factory of event bundles: an issue update gives a bundle of one event
 * made from the update's event type, comment, worklog, parameters and mail choice.
 */
public class IssueEventBundleFactory {
    public IssueEventBundleFactory() {
    }

    public IssueEventBundle createIssueUpdateEventBundle(Issue issue, GenericValue changeGroup, IssueUpdateBean update,
                                                         ApplicationUser user) {
        IssueEvent event = new IssueEvent(issue, user, update.getComment(), update.getWorklog(), changeGroup,
                update.getParams(), update.getEventTypeId(), update.isSendMail(), update.isSubtasksUpdated());
        return new IssueEventBundle(List.of(event));
    }
}
