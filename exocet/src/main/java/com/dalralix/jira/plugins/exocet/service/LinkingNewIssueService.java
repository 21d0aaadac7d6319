/*
 * Contract for creating a new issue linked to a parent under a configured operation. It also
 * copies attachments, watchers and field values between the parent and child. It checks whether
 * linking is enabled or allowed for the user, and whether a post function can do the creation. It
 * prefills a screen's field holder with inherited values.
 */
package com.dalralix.jira.plugins.exocet.service;

import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderer;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.Operation;

import java.util.List;
import java.util.Map;

public interface LinkingNewIssueService {

	void createAndLinkNewIssue(Issue parentIssue, Operation operation) throws LinkinException;
	
	void duplicatAttachments(Issue sourceIssue, Issue targetIssue);

	void addWatcherToChildIssue(Issue parentIssue, Issue childIssue, Long operationId);

	void updateParentFieldsValue(Issue parentIssue, Issue childIssue, Long operationId);

	boolean isLinkingEnabled();

	boolean existsLinkedIssuesWithSameIssueChildScheme(Issue parentIssue, List<Issue> fitredLinkedIssue, Operation operation);

	List<Issue> getExistingLinkedIssues(Issue issue);

	boolean isUserAllowedToLink(Issue issue);

	void populateFieldHolderWithInheritValues(FieldScreenRenderer fieldScreenRenderer, Long operationId, Issue parentIssue,
			Issue childIssue, Map fieldHolder) throws LinkinException, RemoveException;

	/**
	 * Takes the operation and the parent issue. The decision is left to the implementation.
	 */
	boolean creationByPostFunctionCouldBeDone(Operation operation, Issue parentIssue);

	boolean hasSpecificMapping(Long operationId);
	
}
