package com.atlassian.jira.bc.user.search;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the host's user search options: whether an empty query lists users, which of
 * active and inactive users match, whether the e-mail address is searched, optional group and
 * project restrictions, an optional extra filter and the most results to return.
 */
public class UserSearchParams {
    private final boolean allowEmptyQuery;
    private final boolean includeActive;
    private final boolean includeInactive;
    private final boolean canMatchEmail;
    private final Set<String> groupNames;
    private final Set<Long> projectIds;
    private final Predicate<ApplicationUser> filter;
    private final Integer maxResults;

    public UserSearchParams(boolean allowEmptyQuery, boolean includeActive, boolean includeInactive, boolean canMatchEmail,
                            Set<String> groupNames, Set<Long> projectIds, Predicate<ApplicationUser> filter, Integer maxResults) {
        this.allowEmptyQuery = allowEmptyQuery;
        this.includeActive = includeActive;
        this.includeInactive = includeInactive;
        this.canMatchEmail = canMatchEmail;
        this.groupNames = groupNames;
        this.projectIds = projectIds;
        this.filter = filter;
        this.maxResults = maxResults;
    }

    public boolean allowEmptyQuery() {
        return allowEmptyQuery;
    }

    public boolean includeActive() {
        return includeActive;
    }

    public boolean includeInactive() {
        return includeInactive;
    }

    public boolean canMatchEmail() {
        return canMatchEmail;
    }

    public Set<String> getGroupNames() {
        return groupNames;
    }

    public Set<Long> getProjectIds() {
        return projectIds;
    }

    public Predicate<ApplicationUser> getFilter() {
        return filter;
    }

    public Integer getMaxResults() {
        return maxResults;
    }
}
