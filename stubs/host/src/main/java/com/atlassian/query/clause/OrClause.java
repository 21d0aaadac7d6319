/*
 * Matches when any sub-clause matches, stopping at the first; the public OrClause has no matches
 * method.
 */
package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for a JQL "OR": one sub-clause must match.
 */
public class OrClause implements Clause {
    private final List<Clause> clauses;

    public OrClause(Clause... clauses) {
        this(Arrays.asList(clauses));
    }

    public OrClause(Collection<? extends Clause> clauses) {
        this.clauses = new ArrayList<>(clauses);
    }

    public List<Clause> getClauses() {
        return new ArrayList<>(clauses);
    }

    @Override
    public boolean matches(Issue issue, ApplicationUser searcher) {
        for (Clause clause : clauses) {
            if (clause.matches(issue, searcher)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return clauses.stream().map(Clause::toString).collect(Collectors.joining(" OR "));
    }
}
