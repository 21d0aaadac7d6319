/*
 * Turns a string into a Jira Issue through IssueManager, reading numeric text as an issue id and
 * any other text as an issue key. Blank input gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToIssueAdapter extends AbstractValuesAdapter<Issue> {

    private final IssueManager issueManager;

    @Autowired
    public StringToIssueAdapter(final @ComponentImport IssueManager issueManager) {
        super(Issue.class, String.class);
        this.issueManager = issueManager;
    }

    @Override
    public com.atlassian.fugue.Option<Issue> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // A value that getLong turns into a number is treated only as an id. If no issue has that
        // id, the result is none and no key lookup follows.
        com.atlassian.fugue.Option<Long> issueId = getLong(value);
        if (issueId.isDefined()) {
            Issue issueObject = issueManager.getIssueObject(issueId.get());
            if (issueObject == null) { return com.atlassian.fugue.Option.none(); }
            return com.atlassian.fugue.Option.some(issueObject);
        }

        // Text that getLong does not turn into a number is looked up as an issue key; a null
        // result falls through to none.
        Issue issueObject = issueManager.getIssueObject(value);
        if (issueObject != null) { return com.atlassian.fugue.Option.some(issueObject); }

        return com.atlassian.fugue.Option.none();
    }
}
