/*
 * Adds the target issue to the base action: filling it with defaults, reading it as an Issue or
 * GenericValue, and post-creation steps.
 */
package com.dalralix.jira.plugins.exocet.compatibility;

import com.atlassian.jira.issue.Issue;

import org.ofbiz.core.entity.GenericValue;

public interface ExocetIssueCreateDetailsAction extends ExocetIssueAction {


    public void populateTargetIssueWithDefaults();

    public Issue getTargetIssueObject();

    public String superDoPostCreationTasks() throws Exception;

    public GenericValue getTargetIssueGv();

}
