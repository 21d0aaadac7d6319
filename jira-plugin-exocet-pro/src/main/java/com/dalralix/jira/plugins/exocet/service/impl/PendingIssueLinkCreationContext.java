/*
 * Immutable holder that keeps the acting user, the source issue and the post-function validation
 * result together as one value; its fields are final and set only by the constructor.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

public class PendingIssueLinkCreationContext {
  private final Issue sourceIssue;
  private final ApplicationUser currentUser;
  private final PostFunctionValidationResult postFunctionValidationResult;

  /**
   * Argument order is user, then source issue, then validation result.
   */
  public PendingIssueLinkCreationContext(ApplicationUser user, Issue sourceIssue, PostFunctionValidationResult postFunctionValidationResult) {
    this.currentUser = user;
    this.sourceIssue = sourceIssue;
    this.postFunctionValidationResult = postFunctionValidationResult;
  }

  public ApplicationUser getCurrentUser() {
    return currentUser;
  }

  public Issue getSourceIssue() {
    return sourceIssue;
  }

  public PostFunctionValidationResult getPostFunctionValidationResult() {
    return postFunctionValidationResult;
  }
}
