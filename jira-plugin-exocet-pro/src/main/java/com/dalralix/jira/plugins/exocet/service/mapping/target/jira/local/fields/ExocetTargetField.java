/*
 * Declares the write side of field mapping: a field that can be read from a source and can push
 * values into a target issue in three ways.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;

import java.util.Collection;
import java.util.Map;

public interface ExocetTargetField<T> extends ExocetField<T>, ExocetSourceField<T> {
    void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<T> values, Issue targetIssue);

    void updateIssue(MutableIssue targetIssue, Collection<T> values);

    void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<T> values, Issue targetIssue);
}
