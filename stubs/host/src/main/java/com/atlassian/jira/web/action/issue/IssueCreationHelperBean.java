package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the host's helper of the issue creation screens: it fills a field values holder
 * (field id to value) with an issue's values as defaults.
 */
public class IssueCreationHelperBean {
    public IssueCreationHelperBean() {
    }

    /**
     * Puts the issue's current values of the creation fields in the holder, except the excluded
     * fields and those without a value; the reporter defaults to the given user.
     */
    public void populateFieldHolderWithDefaults(Issue issue, Collection<?> excludedFieldIds, Map<String, Object> holder,
                                                ApplicationUser user) {
        putDefault(holder, excludedFieldIds, "summary", issue.getSummary());
        putDefault(holder, excludedFieldIds, "description", issue.getDescription());
        putDefault(holder, excludedFieldIds, "environment", issue.getEnvironment());
        putDefault(holder, excludedFieldIds, "priority", issue.getPriorityObject() == null ? null : issue.getPriorityObject().getId());
        putDefault(holder, excludedFieldIds, "assignee", issue.getAssigneeUser() == null ? null : issue.getAssigneeUser().getName());
        ApplicationUser reporter = issue.getReporterUser() != null ? issue.getReporterUser() : user;
        putDefault(holder, excludedFieldIds, "reporter", reporter == null ? null : reporter.getName());
    }

    private static void putDefault(Map<String, Object> holder, Collection<?> excludedFieldIds, String fieldId, Object value) {
        if (value != null && (excludedFieldIds == null || !excludedFieldIds.contains(fieldId))) {
            holder.put(fieldId, value);
        }
    }
}
