/*
 * Adapts Jira 7 platform calls to the CompatFieldFactory contract, so callers can count and fetch
 * search results, check whether an application is present, find project types owned by the Service
 * Desk application, copy attachments and read Service Desk access. Each method receives the Jira
 * service it needs as a parameter and keeps no state of its own, so the methods can be called in
 * any order. Fugue Option and Either results are turned here into booleans, lists, nulls or thrown
 * exceptions.
 */
package com.dalralix.jira.plugins.exocet.compatibility.jira7.searcher;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationAccess;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.AttachmentError;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.project.type.ProjectType;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;

import java.util.List;

/**
 * Jira 7 searchers
 */
public class Jira7CompatFieldFactory implements CompatFieldFactory {

	@Override
	public long getHitCount(SearchProvider searchProvider, Query query, ApplicationUser user)
			throws SearchException {
		// The count uses the security-overriding search, so issues the given user cannot see are
		// still counted.
		return searchProvider.searchCountOverrideSecurity(query, user);
	}

	@Override
	public List<Issue> getResults(SearchService searchService, ApplicationUser currentUser, Query subtasksQuery, PagerFilter pagerFilter, boolean overrideSecurity)
			throws SearchException {
		// Starts as an empty list so that a null search result yields an empty list rather than
		// null.
		List<Issue> indexedIssues = Lists.newArrayList();
		SearchResults searchResult;
		// The flag chooses between a search that skips permission checks and a normal search for
		// the current user; both apply the same query and pager.
		if (overrideSecurity) {
			searchResult = searchService.searchOverrideSecurity(currentUser, subtasksQuery, pagerFilter);
		} else {
			searchResult = searchService.search(currentUser, subtasksQuery, pagerFilter);
		}
		if (searchResult != null) {
			indexedIssues = searchResult.getIssues();
		}
		return indexedIssues;
	}

	@Override
	public boolean isApplicationActive(ApplicationManager applicationManager, ApplicationKey appKey) {
		final Option<Application> app = applicationManager.getApplication(appKey);
		// Only checks that the manager returns an application for the key; nothing further about
		// that application is checked here.
		if (app.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public List<ProjectTypeKey> getJSDProjectTypes(ProjectTypeManager projectTypeManager) {
		List<ProjectTypeKey> result = Lists.newArrayList();
		List<ProjectType> allProjectTypes = projectTypeManager.getAllProjectTypes();
		for (ProjectType projectType : allProjectTypes) {
			Option<Application> appOption = projectTypeManager.getApplicationWithType(projectType.getKey());
			// Project types with no owning application are skipped rather than failing on get().
			if(appOption.isEmpty()){
				continue;
			}
			Application application = appOption.get();
			// Keeps a type only when its owning application's key equals SERVICE_DESK; if no type
			// matches, an empty list is returned.
			if (application.getKey().equals(ApplicationKeys.SERVICE_DESK)) {
				result.add(projectType.getKey());
			}
		}
		return result;
	}

	@Override
	public Attachment createAttachment(AttachmentManager attachmentManager,
			Attachment attachment, ApplicationUser user, String key) throws Exception {
		Either<AttachmentError, Attachment> copy =
				attachmentManager.copyAttachment(attachment, user, key);
		// A failed copy is rethrown as a plain Exception carrying only the underlying exception's
		// message, or the error's log message when there is no underlying exception.
		if (copy.isLeft()) {
			AttachmentError error = copy.left().get();
			String errorMessage = error.getException().isDefined()
					? error.getException().get().getMessage() : error.getLogMessage();
			throw new Exception(errorMessage);
		}
		// Reaching here means the Either is Right, so the copied attachment is returned.
		return copy.right().get();
	}

	@Override
	public ApplicationAccess getApplicationAccess(
			ApplicationManager applicationManager) {
		final Option<ApplicationAccess> access = applicationManager
				.getAccess(ApplicationKeys.SERVICE_DESK);
		// Returns null when the manager reports no access for Service Desk, so callers must handle
		// null.
		if (access.isEmpty()) {
			return null;
		}
		return access.get();
	}



}
