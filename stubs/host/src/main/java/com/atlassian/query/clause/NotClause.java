/*
 * Matching issues is the stub's own; public NotClause has no matches.
 */
package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Stand-in for a JQL "NOT": the sub-clause must not match.
 */
public class NotClause implements Clause {
    private final Clause subClause;

    public NotClause(Clause subClause) {
        this.subClause = subClause;
    }

    public Clause getSubClause() {
        return subClause;
    }

    @Override
    public boolean matches(Issue issue, ApplicationUser searcher) {
        return !subClause.matches(issue, searcher);
    }

    @Override
    public String toString() {
        return subClause instanceof TerminalClauseImpl ? "NOT " + subClause : "NOT (" + subClause + ")";
    }
}
