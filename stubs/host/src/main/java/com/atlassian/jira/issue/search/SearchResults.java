package com.atlassian.jira.issue.search;

import com.atlassian.jira.issue.Issue;

import java.util.List;

/**
 * Stand-in for one page of search results, with the total number of matches.
 */
public class SearchResults {
    private final List<Issue> issues;
    private final int total;

    public SearchResults(List<Issue> issues, int total) {
        this.issues = issues;
        this.total = total;
    }

    /** Jira 8 name. */
    public List<Issue> getResults() {
        return issues;
    }

    /** Jira 7 name. */
    public List<Issue> getIssues() {
        return issues;
    }

    public int getTotal() {
        return total;
    }
}
