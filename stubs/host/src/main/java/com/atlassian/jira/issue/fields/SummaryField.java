package com.atlassian.jira.issue.fields;

/**
 * Stand-in for the host's summary field: the longest summary it accepts.
 */
public interface SummaryField {
    Long MAX_LEN = 255L;
}
