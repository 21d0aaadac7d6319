package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;

import java.util.Map;

/**
 * Holds exactly one of an issue, a field values holder or input parameters; the other two are
 * always null. LocalJiraTargetField checks the holder first, then the parameters, then the issue.
 */
public class LocalJiraTarget {

    private final MutableIssue issue;

    private final Map<String, Object> fieldValuesHolder;

    private final IssueInputParameters parameters;

    /**
     * @param issue
     *         The issue to populate.
     */
    public LocalJiraTarget(final MutableIssue issue) {
        this(issue, null, null);
    }

    /**
     * @param fieldValuesHolder
     *         The value holder to populate.
     */
    public LocalJiraTarget(final Map<String, Object> fieldValuesHolder) {
        this(null, fieldValuesHolder, null);
    }

    /**
     * @param parameters
     *         The parameters to use for creating the issue.
     */
    public LocalJiraTarget(final IssueInputParameters parameters) {
        this(null, null, parameters);
    }

    /**
     * Private so callers can only build a target with a single non-null member.
     */
    private LocalJiraTarget(final MutableIssue issue, final Map<String, Object> fieldValuesHolder,
                            final IssueInputParameters parameters) {
        this.issue = issue;
        this.fieldValuesHolder = fieldValuesHolder;
        this.parameters = parameters;
    }

    /**
     * @return The issue.
     */
    public MutableIssue getIssue() {
        return issue;
    }

    /**
     * @return The value holder.
     */
    public Map<String, Object> getFieldValuesHolder() {
        return fieldValuesHolder;
    }

    /**
     * @return the parameters.
     */
    public IssueInputParameters getParameters() {
        return parameters;
    }
}
