/*
 * Contract for synchronizing linked issues. One part finds the synchronizations configured for an
 * issue: as parent, as child, or all that are due. Another part runs them, either on an issue
 * event (with an optional comment) or directly. Direct runs copy fields between two issue ids, or
 * copy a comment for a given operation id.
 */
package com.dalralix.jira.plugins.exocet.service;

import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.FieldsMappingType;

import java.util.List;
import java.util.Map;

public interface LinkedIssuesSynchronizationService {
	/**
	 * Event-driven run with no comment. The overload below adds the comment involved.
	 */
	public void launchASynchronizationOnThisIssue(Issue issue, FieldsMappingType eventType,
			List<Map<String, Object>> configuredSynchronizations, IssueEvent issueEvent);

	public void launchASynchronizationOnThisIssue(Issue issue, FieldsMappingType eventType,
			List<Map<String, Object>> configuredSynchronizations, Comment comment,
			IssueEvent issueEvent);

	public List<Map<String, Object>> getConfiguredSynchronizationsByParentIssue(Issue parentIssue)
			throws LinkinException;

	public List<Map<String, Object>> getConfiguredSynchronizationsByChildIssue(Issue childIssue) throws LinkinException;

	public List<Map<String, Object>> getAllSynchronizationsToDoByIssue(Issue issue) throws LinkinException;

	/**
	 * The boolean result comes from the implementation. Its meaning is not fixed by this contract.
	 */
	public boolean doFieldsSynchronization(Long fromIssue, Long toIssue, Long operationId, boolean isCreation);

	public void doCommentSynchronization(Long operationId, Comment sourceComment);

}
