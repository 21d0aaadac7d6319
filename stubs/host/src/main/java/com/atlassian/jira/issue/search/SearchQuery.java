package com.atlassian.jira.issue.search;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

/**
 * Stand-in for a query run for a user, optionally with security overridden.
 */
public class SearchQuery {
    private final Query query;
    private final ApplicationUser user;
    private boolean overrideSecurity;

    private SearchQuery(Query query, ApplicationUser user) {
        this.query = query;
        this.user = user;
    }

    public static SearchQuery create(Query query, ApplicationUser user) {
        return new SearchQuery(query, user);
    }

    public SearchQuery overrideSecurity(boolean overrideSecurity) {
        this.overrideSecurity = overrideSecurity;
        return this;
    }

    public Query getQuery() {
        return query;
    }

    public ApplicationUser getUser() {
        return user;
    }

    public boolean isOverrideSecurity() {
        return overrideSecurity;
    }
}
