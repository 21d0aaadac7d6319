package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's search service: runs a query's clauses over the in-memory issues.
 */
public class SearchService {
    private final IssueManager issueManager;

    public SearchService(IssueManager issueManager) {
        this.issueManager = issueManager;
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

    /** The issues that match the query, in creation order. */
    public List<Issue> matching(ApplicationUser user, Query query, boolean overrideSecurity) throws SearchException {
        if (query == null) {
            throw new SearchException("No query");
        }
        return issueManager.getAllIssues().stream()
                .filter(issue -> query.getWhereClause() == null || query.getWhereClause().matches(issue))
                .collect(Collectors.toList());
    }

    private static SearchResults page(List<Issue> all, PagerFilter pager) {
        int from = Math.min(pager.getStart(), all.size());
        int to = pager.getMax() < 0 ? all.size() : Math.min(all.size(), from + pager.getMax());
        return new SearchResults(all.subList(from, to), all.size());
    }
}
