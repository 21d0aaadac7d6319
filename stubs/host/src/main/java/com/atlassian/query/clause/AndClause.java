package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a JQL "AND": every sub-clause must match.
 */
public class AndClause implements Clause {
    private final List<Clause> clauses;

    public AndClause(Clause... clauses) {
        this.clauses = Arrays.asList(clauses);
    }

    @Override
    public boolean matches(Issue issue) {
        return clauses.stream().allMatch(c -> c.matches(issue));
    }
}
