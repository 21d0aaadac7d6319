package com.atlassian.jira.issue.label;

/**
 * Stand-in for the host's label manager. The plug-in only receives it; labels live on the issues.
 */
public class LabelManager {
    public LabelManager() {
    }
}
