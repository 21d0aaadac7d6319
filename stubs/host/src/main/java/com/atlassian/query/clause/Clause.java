package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;

/**
 * Stand-in for a JQL clause. The stand-in's search asks each clause whether an issue matches.
 */
public interface Clause {
    boolean matches(Issue issue);
}
