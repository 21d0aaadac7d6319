package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for a JQL "AND": every sub-clause must match.
 */
public class AndClause implements Clause {
    private final List<Clause> clauses;

    public AndClause(Clause... clauses) {
        this(Arrays.asList(clauses));
    }

    public AndClause(Collection<? extends Clause> clauses) {
        this.clauses = new ArrayList<>(clauses);
    }

    public List<Clause> getClauses() {
        return new ArrayList<>(clauses);
    }

    /**
     * Jira's clauses have no matches method and leave the search to the host; this stub tests each
     * issue here.
     */
    @Override
    public boolean matches(Issue issue, ApplicationUser searcher) {
        for (Clause clause : clauses) {
            if (!clause.matches(issue, searcher)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return clauses.stream().map(c -> c instanceof OrClause ? "(" + c + ")" : c.toString()).collect(Collectors.joining(" AND "));
    }
}
