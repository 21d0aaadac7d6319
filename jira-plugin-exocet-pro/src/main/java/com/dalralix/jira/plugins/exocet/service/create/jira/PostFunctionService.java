/*
 * Declares the workflow post-function path for creating linked issues.
 * validatePostFunctionExecution yields a PostFunctionValidationResult, the input
 * processIssueCreation requires, so validation comes first.
 * finalisePendingPostFunctionIssueCreation works from an IssueEvent, and getSelectedPFOperations
 * turns a raw operations Map into post-function parameters.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.service.impl.PostFunctionValidationResult;
import com.dalralix.jira.plugins.exocet.workflow.CreateAndLinkFunctionParameters;

import java.util.List;
import java.util.Map;

public interface PostFunctionService {

    /**
     * Takes both the origin user and a user resolved from a session id, together with the
     * transient issue being transitioned.
     */
    Either<ErrorCollection, PostFunctionValidationResult> validatePostFunctionExecution(
            ApplicationUser originUser,
            Issue transientIssue,
            CreateAndLinkFunctionParameters function,
            ApplicationUser userFromSessionId
    );

    Option<ErrorCollection> processIssueCreation(
            final ApplicationUser user,
            final Issue originIssue,
            PostFunctionValidationResult postFunctionValidationResult
    );

    Option<ErrorCollection> finalisePendingPostFunctionIssueCreation(IssueEvent issueEvent);

    List<CreateAndLinkFunctionParameters> getSelectedPFOperations(Map operations);

}
