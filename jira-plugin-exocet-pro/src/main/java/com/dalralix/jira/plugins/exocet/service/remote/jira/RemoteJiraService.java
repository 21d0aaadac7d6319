/*
 * Contract for talking to remote Jira instances reached through application links. It covers
 * listing links, reading fields, projects, issue types and link types, reading create and edit
 * field metadata, creating and updating issues, copying attachments, adding remote links, and
 * checking which user and group names exist. UserVerifier and GroupVerifier call the last two
 * methods. The remote calls declare ExocetException, but getLocalApplicationId, getRemoteJiraLinks
 * and getJiraLink do not.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.attachment.Attachment;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.Field;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.GroupResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.JiraAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.RemoteIssueLinkCreateOrUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.UserResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraIssueLinkType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraProject;

import java.util.Collection;
import java.util.List;

public interface RemoteJiraService {

    ApplicationId getLocalApplicationId();

    /**
     * Most read and write calls pick the remote instance by an application link URL string.
     */
    List<Field> getAllInstanceFields(String appLinkUrl) throws ExocetException;

    /**
     * Returns an Option, so a project the remote does not have can come back as empty.
     */
    Option<JiraProject> getProjectById(Long projectId, String appLinkUrl) throws ExocetException;

    List<ApplicationLink> getRemoteJiraLinks();

    /**
     * Looks the link up by its id string; the Option allows for an id that matches no link.
     */
    Option<ApplicationLink> getJiraLink(String jiraLinkId);

    List<JiraProject> getAllProjects(String appLinkUrl) throws ExocetException;

    List<JiraProject> getProjectsByCategoryId(String appLinkUrl, String categoryId) throws ExocetException;

    List<IssueCreateMeta.IssueType> getIssueTypesByProject(String appLinkUrl, Long projectId) throws ExocetException;

    List<IssueCreateMeta.IssueType> getIssueTypesByCategory(String appLinkUrl, Long categoryId) throws ExocetException;
    
    List<IssueCreateMeta.IssueType> getAllIssueTypes(String appLinkUrl) throws ExocetException;

    List<JiraIssueLinkType> getAllIssueLinks(String appLinkUrl) throws ExocetException;

    /**
     * The returned FieldsInformation pairs the remote application id with field metadata, so each
     * field can then be looked up by id.
     */
    FieldsInformation getIssueCreateFieldsInformation(RemoteIssueTargetResult target) throws ExocetException;

    /**
     * Unlike the other calls, this takes an application link id rather than a URL.
     */
    FieldsInformation getIssueEditFieldsInformation(String appLinkId, Long issueId) throws ExocetException;

    IssueCreateResponse createIssue(String appLinkUrl, IssueUpdateRequest issue) throws ExocetException;

    /**
     * Takes local Jira attachments and the target issue key, and returns the remote attachment
     * records.
     */
    List<JiraAttachment> copyAttachments(String appLinkUrl, String key, Collection<Attachment> attachments) throws ExocetException;

    void updateIssue(String appLinkUrl, Long remoteIssueId, IssueUpdateRequest issue) throws ExocetException;

    void createRemoteLink(String appLinkUrl, String remoteIssueKey, RemoteIssueLinkCreateOrUpdateRequest request) throws ExocetException;

    /**
     * These two lookups choose the instance by ApplicationId rather than by URL, and each returns
     * only the entries it finds.
     */
    Collection<UserResult> getExistingUsersByNames(ApplicationId applicationId, Collection<String> names) throws ExocetException;

    Collection<GroupResult> getExistingGroupsByName(ApplicationId applicationId, Collection<String> names) throws ExocetException;
}
