/*
 * Runs Jira searches, application and project-type lookups and attachment copies for the
 * CompatFieldFactory interface. Each method takes the Jira service it needs as a parameter and
 * keeps no state, so calls need no particular order. Searches either skip permission checks or run
 * as the given user. Fugue Option results become booleans, lists or null, and a failed Either from
 * an attachment copy becomes a thrown Exception.
 */
package com.dalralix.jira.plugins.exocet.compatibility.jira8.searcher;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationAccess;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.AttachmentError;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.index.ThreadLocalSearcherCache;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchQuery;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.project.type.ProjectType;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;

import io.atlassian.fugue.Either;
import io.atlassian.fugue.Option;

import java.util.List;

public class Jira8CompatFieldFactory implements CompatFieldFactory {

  @Override
  public long getHitCount(SearchProvider searchProvider, Query query, ApplicationUser user) throws SearchException {
    SearchQuery searchQuery = SearchQuery.create(query, user);
    // With security overridden, the count includes issues the user could not see under normal
    // permission checks.
    searchQuery.overrideSecurity(true);

    // The finally block closes this thread-local searcher context even when getHitCount throws, so
    // no context is left open on the thread.
    ThreadLocalSearcherCache.startSearcherContext();
    try {
      return searchProvider.getHitCount(searchQuery);
    } finally {
      ThreadLocalSearcherCache.stopAndCloseSearcherContext();
    }
  }


  @Override
  public List<Issue> getResults(SearchService searchService, ApplicationUser currentUser, Query subtasksQuery, PagerFilter pagerFilter, boolean overrideSecurity) throws SearchException {
    // getUnlimitedFilter is used instead of the passed pager's own paging, so every matching issue
    // is returned whatever its start and page size are.
    SearchResults searchResult = overrideSecurity
        ? searchService.searchOverrideSecurity(currentUser, subtasksQuery, pagerFilter.getUnlimitedFilter())
        : searchService.search(currentUser, subtasksQuery, pagerFilter.getUnlimitedFilter());

    return searchResult.getResults();
  }

  @Override
  public boolean isApplicationActive(ApplicationManager applicationManager, ApplicationKey appKey) {
    Option<Application> app = applicationManager.getApplication(appKey);

    // Only whether the manager returns the application decides the result; nothing else about it
    // is checked.
    if (app.isEmpty()) {
      return false;
    }

    return true;
  }


  @Override
  public List<ProjectTypeKey> getJSDProjectTypes(ProjectTypeManager projectTypeManager) {
    List<ProjectTypeKey> result = Lists.newArrayList();

    List<ProjectType> allProjectTypes = projectTypeManager.getAllProjectTypes();
    // A project type with no owning application is skipped. Only types owned by the Service Desk
    // application are collected, and the list is empty when none match.
    for (ProjectType projectType : allProjectTypes) {
      Option<Application> appOption = projectTypeManager.getApplicationWithType(projectType.getKey());
      if (appOption.isEmpty()) {
        continue;
      }

      Application application = appOption.get();
      if (application.getKey().equals(ApplicationKeys.SERVICE_DESK)) {
        result.add(projectType.getKey());
      }
    }

    return result;
  }

  @Override
  public Attachment createAttachment(AttachmentManager attachmentManager, Attachment attachment, ApplicationUser user, String key) throws Exception {
    Either<AttachmentError, Attachment> copy = attachmentManager.copyAttachment(attachment, user, key);
    if (copy.isLeft()) {
      AttachmentError error = copy.left().get();
      Option<Exception> errorException = error.getException();
      // The wrapped exception's message wins over the log message, and only the text is carried
      // into the new Exception, not the cause.
      String errorMessage = errorException.isDefined() ? errorException.get().getMessage() : error.getLogMessage();
      throw new Exception(errorMessage);
    }

    // The right side holds the newly created copy of the attachment.
    return copy.right().get();
  }


  @Override
  public ApplicationAccess getApplicationAccess(ApplicationManager applicationManager) {
    Option<ApplicationAccess> access = applicationManager.getAccess(ApplicationKeys.SERVICE_DESK);
    // Returns null when no Service Desk access is known, so callers must check for null.
    if (access.isEmpty()) {
      return null;
    }

    return access.get();
  }
}
