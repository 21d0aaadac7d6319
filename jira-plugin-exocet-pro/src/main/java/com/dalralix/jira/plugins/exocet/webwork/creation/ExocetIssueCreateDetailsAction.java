/*
 * Adds the calls the creation utility needs on the details page: defaults, the issue being built
 * and post-creation tasks.
 */
package com.dalralix.jira.plugins.exocet.webwork.creation;

import com.atlassian.jira.issue.Issue;

import org.ofbiz.core.entity.GenericValue;

public interface ExocetIssueCreateDetailsAction  extends ExocetIssueAction {

    public void populateTargetIssueWithDefaults();

    Issue getTargetIssueObject();

    String superDoPostCreationTasks() throws Exception;

    GenericValue getTargetIssueGv();
}
