package com.atlassian.query.clause;

import com.atlassian.jira.issue.Issue;

import java.util.Objects;

/**
 * Stand-in for a JQL terminal clause "field = value" over the issue's fields.
 */
public class TerminalClauseImpl implements Clause {
    private final String name;
    private final String value;

    public TerminalClauseImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean matches(Issue issue) {
        switch (name.toLowerCase()) {
            case "issuekey":
            case "key":
                return value.equalsIgnoreCase(issue.getKey());
            case "id":
                return value.equals(String.valueOf(issue.getId()));
            case "project":
                return value.equals(String.valueOf(issue.getProjectId()));
            case "issuetype":
                return value.equals(issue.getIssueTypeId());
            case "summary":
                return issue.getSummary() != null && issue.getSummary().toLowerCase().contains(value.toLowerCase());
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return name + " = " + Objects.toString(value);
    }
}
