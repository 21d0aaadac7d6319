package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's search service: runs a query's clauses over the in-memory issues, in
 * creation order. Without security override only the issues of projects the user may browse are
 * searched (with no permission manager, all of them).
 */
public class SearchService {
    private final IssueManager issueManager;
    private final PermissionManager permissionManager;

    public SearchService(IssueManager issueManager) {
        this(issueManager, null);
    }

    public SearchService(IssueManager issueManager, PermissionManager permissionManager) {
        this.issueManager = issueManager;
        this.permissionManager = permissionManager;
    }

    public SearchResults search(ApplicationUser user, Query query, PagerFilter pager) throws SearchException {
        return page(matching(user, query, false), pager);
    }

    public SearchResults searchOverrideSecurity(ApplicationUser user, Query query, PagerFilter pager) throws SearchException {
        return page(matching(user, query, true), pager);
    }

    public long searchCountOverrideSecurity(ApplicationUser user, Query query) throws SearchException {
        return matching(user, query, true).size();
    }

    /** The issues that match the query; a field or function the search does not know fails. */
    public List<Issue> matching(ApplicationUser user, Query query, boolean overrideSecurity) throws SearchException {
        if (query == null) {
            throw new SearchException("No query");
        }
        List<Issue> result = new ArrayList<>();
        for (Issue issue : issueManager.getAllIssues()) {
            if (!overrideSecurity && permissionManager != null && !permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user)) {
                continue;
            }
            try {
                if (query.getWhereClause() == null || query.getWhereClause().matches(issue, user)) {
                    result.add(issue);
                }
            } catch (IllegalArgumentException e) {
                throw new SearchException(e.getMessage());
            }
        }
        return result;
    }

    private static SearchResults page(List<Issue> all, PagerFilter pager) {
        int from = Math.min(pager.getStart(), all.size());
        int to = pager.getMax() < 0 ? all.size() : Math.min(all.size(), from + pager.getMax());
        return new SearchResults(all.subList(from, to), all.size());
    }
}
