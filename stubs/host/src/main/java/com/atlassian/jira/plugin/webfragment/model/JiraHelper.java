package com.atlassian.jira.plugin.webfragment.model;

import java.util.Map;

/**
 * Stand-in for the host's helper handed to web fragment conditions: the context of the page
 * (such as "issue" and "project").
 */
public class JiraHelper {
    private final Map<String, Object> contextParams;

    public JiraHelper(Map<String, Object> contextParams) {
        this.contextParams = contextParams;
    }

    public Map<String, Object> getContextParams() {
        return contextParams;
    }
}
