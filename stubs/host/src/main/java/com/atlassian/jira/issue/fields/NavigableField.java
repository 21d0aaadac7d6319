package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

import java.util.Map;

/**
 * Stand-in for a field that can be shown as a column of issues.
 */
public interface NavigableField extends Field {
    String getColumnViewHtml(FieldLayoutItem fieldLayoutItem, Map displayParams, Issue issue);
}
