package com.atlassian.jira.jql.util;

import com.atlassian.query.clause.Clause;

/**
 * Stand-in for the host's JQL text support: a clause written back as JQL.
 */
public class JqlStringSupport {
    public JqlStringSupport() {
    }

    public String generateJqlString(Clause clause) {
        return clause == null ? "" : clause.toString();
    }
}
