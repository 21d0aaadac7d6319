package com.atlassian.jira.issue.customfields;

/**
 * Stand-in for the marker of custom field types whose values are options.
 */
public interface MultipleCustomFieldType {
}
