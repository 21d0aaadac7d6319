package com.atlassian.jira.issue.util;

import com.atlassian.jira.event.issue.IssueEventManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.changehistory.ChangeHistoryManager;
import com.atlassian.jira.issue.history.ChangeItemBean;
import org.ofbiz.core.entity.GenericValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host's issue updater: writes an update's change items to the issue's change
 * history and, when asked, sends the update's event with that change group.
 */
public class IssueUpdater {
    private static final List<String> COMPARED_FIELDS = List.of("project", "issuetype", "summary", "description", "environment",
            "assignee", "reporter", "priority", "resolution", "status", "security", "duedate", "resolutiondate",
            "timeoriginalestimate", "timeestimate", "timespent");

    private final IssueManager issueManager;
    private final ChangeHistoryManager changeHistoryManager;
    private final IssueEventManager issueEventManager;

    public IssueUpdater(IssueManager issueManager, ChangeHistoryManager changeHistoryManager, IssueEventManager issueEventManager) {
        this.issueManager = issueManager;
        this.changeHistoryManager = changeHistoryManager;
        this.issueEventManager = issueEventManager;
    }

    /**
     * With generateChangeItems, the fields that differ between the original and the changed issue
     * rows are recorded too, after the bean's own change items.
     */
    public void doUpdate(IssueUpdateBean bean, boolean generateChangeItems) {
        // Unlike the host's updater, this does not save the changed issue row; it only writes
        // change history and, when asked, sends the event.
        GenericValue changed = bean.getChangedIssue();
        Issue issue = issueManager.getIssueObject(changed.getLong("id"));
        if (issue == null) {
            throw new IllegalArgumentException("No issue with id " + changed.getLong("id"));
        }
        List<ChangeItemBean> items = new ArrayList<>(bean.getChangeItems());
        if (generateChangeItems && bean.getOriginalIssue() != null) {
            for (String field : COMPARED_FIELDS) {
                Object before = bean.getOriginalIssue().get(field);
                Object after = changed.get(field);
                if (!Objects.equals(before, after)) {
                    items.add(new ChangeItemBean("jira", field, string(before), string(before), string(after), string(after)));
                }
            }
        }
        GenericValue changeGroup = changeHistoryManager.createChangeGroup(issue, bean.getUser(), items);
        if (bean.isDispatchEvent()) {
            issueEventManager.dispatchRedundantEvent(bean.getEventTypeId(), issue, bean.getUser(), bean.getComment(), bean.getWorklog(),
                    changeGroup, bean.getParams(), bean.isSendMail(), bean.isSubtasksUpdated());
        }
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }
}
