package com.atlassian.jira.issue.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

/**
 * Stand-in for the host's low-level search provider; it counts through the search service.
 */
public class SearchProvider {
    private final SearchService searchService;

    public SearchProvider(SearchService searchService) {
        this.searchService = searchService;
    }

    /** Jira 8 form. */
    public long getHitCount(SearchQuery searchQuery) throws SearchException {
        return searchService.matching(searchQuery.getUser(), searchQuery.getQuery(), searchQuery.isOverrideSecurity()).size();
    }

    /** Jira 7 form. */
    public long searchCountOverrideSecurity(Query query, ApplicationUser user) throws SearchException {
        return searchService.searchCountOverrideSecurity(user, query);
    }
}
