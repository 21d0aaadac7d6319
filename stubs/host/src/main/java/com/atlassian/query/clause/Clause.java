package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Stand-in for a JQL clause. The stand-in's search asks each clause whether an issue matches, for
 * the user who searches; its text is the clause in JQL.
 */
public interface Clause {
    /** Whether the issue matches; a field or function the stand-in does not know fails with an IllegalArgumentException. */
    boolean matches(Issue issue, ApplicationUser searcher);
}
