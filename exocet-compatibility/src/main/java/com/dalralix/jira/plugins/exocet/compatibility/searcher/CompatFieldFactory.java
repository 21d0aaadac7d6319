/*
 * Declares version-neutral entry points for issue searching, hit counting, application checks,
 * project type lookup and attachment creation, where each method receives the Jira service or
 * manager it acts through as a parameter.
 */
package com.dalralix.jira.plugins.exocet.compatibility.searcher;

import com.atlassian.application.api.ApplicationAccess;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.List;

public interface CompatFieldFactory {

    /**
     * Gives the number of issues matching the query as seen by the given user, as a long rather
     * than the full result list.
     */
    long getHitCount(SearchProvider searchProvider, Query query1, ApplicationUser user) throws SearchException;
    /**
     * Returns the issues for the page that the pager selects, searched as currentUser.
     */
    List<Issue> getResults(SearchService searchService, ApplicationUser currentUser, Query localQuery, PagerFilter pager, boolean DEBUG_SHOW_ONLY_RESULTS) throws SearchException;
    boolean isApplicationActive(ApplicationManager applicationManager,ApplicationKey usersKey);

    List<ProjectTypeKey> getJSDProjectTypes(ProjectTypeManager projectTypeManager);

    /**
     * Builds an attachment from an existing one under a new author and filename, and may throw any
     * checked exception.
     */
    Attachment createAttachment( final AttachmentManager attachmentManager,Attachment attachment, ApplicationUser author,String filename ) throws Exception;

    ApplicationAccess getApplicationAccess(ApplicationManager applicationManager);
}
