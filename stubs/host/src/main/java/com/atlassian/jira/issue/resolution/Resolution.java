package com.atlassian.jira.issue.resolution;

import com.atlassian.jira.issue.AbstractIssueConstant;

/**
 * Stand-in for a host resolution: id and name.
 */
public class Resolution extends AbstractIssueConstant {
    public Resolution(String id, String name) {
        super(id, name);
    }
}
