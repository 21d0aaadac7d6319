package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;

import java.util.Collection;

/**
 * A field whose values can be read from a source issue.
 */
public interface ExocetSourceField<T> extends ExocetField<T> {
    Collection<T> getValues(Issue sourceIssue);
}
