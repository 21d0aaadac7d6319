/*
 * Wraps remote Jira instances reached through application links behind string application ids.
 * Each remote operation first turns the id into an ApplicationId with checkApplication, which
 * raises a localized ExocetException when the id is null or malformed. It then hands the HTTP work
 * to a RemoteJiraRequesterService built in the constructor. Create-metadata results are narrowed
 * locally: issue types are flattened across projects, and a project or issue type is looked up by
 * id. Projects are filtered by category, and user and group lookups run one remote search per
 * name, keeping only exact matches.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.impl;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.application.jira.JiraApplicationType;
import com.atlassian.applinks.host.spi.InternalHostApplication;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.RemoteInstanceService;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.RemoteAttachmentService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.FieldsInformation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.Field;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.FieldMetaData;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.GroupResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueEditMeta;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.JiraAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.RemoteIssueLinkCreateOrUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.UserResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraIssueLinkType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraProject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection.error;

@Component
public class RemoteJiraServiceImpl extends RemoteInstanceService<JiraApplicationType> implements RemoteJiraService {

  /**
   * Built once in the constructor from the same link service and authentication context given to
   * the base class, plus the attachment service; every remote call in this class goes through it.
   */
  private final RemoteJiraRequesterService remoteJiraRequesterService;

  @Autowired
  public RemoteJiraServiceImpl(
                                @ComponentImport ApplicationLinkService applicationLinkService, @ComponentImport JiraAuthenticationContext jiraAuthenticationContext, @ComponentImport InternalHostApplication internalHostApplication, RemoteAttachmentService remoteAttachmentService,
                                LogConsumerService logConsumerService) {
    super(applicationLinkService, jiraAuthenticationContext, internalHostApplication, logConsumerService);
    remoteJiraRequesterService = new RemoteJiraRequesterService(applicationLinkService, jiraAuthenticationContext, remoteAttachmentService);
  }

  /**
   * @return current jira application ID
   */
  @Override
  public ApplicationId getLocalApplicationId() {
    return internalHostApplication.getId();
  }

  /**
   * @return remote JIRA links
   */
  @Override
  public List<ApplicationLink> getRemoteJiraLinks() {
    return getRemoteLinks();
  }

  /**
   * get a remote JIRA link with application ID
   *
   * @param applicationLinkId: the application ID
   * @return remote link
   */
  @Override
  public Option<ApplicationLink> getJiraLink(String applicationLinkId) {
    return getRemoteLink(applicationLinkId);
  }

  @Override
  public List<JiraProject> getAllProjects(String applicationId) throws ExocetException {
    return remoteJiraRequesterService.getAllProjects(checkApplication(applicationId));
  }

  /**
   * A null application id gives an empty Option instead of an ExocetException, and so does any
   * IllegalArgumentException, such as the ApplicationId constructor rejecting the string.
   */
  @Override
  public Option<JiraProject> getProjectById(Long projectId, String applicationId) throws ExocetException {
    if (applicationId == null) {
      return Option.none();
    } else {
      try {
        return remoteJiraRequesterService.getProjectById(projectId, new ApplicationId(applicationId));
      } catch (IllegalArgumentException e) {
        return Option.none();
      }
    }
  }

  /**
   * A null application id gives an empty list, but a malformed one still reaches checkApplication
   * inside getAllProjects, which reports it as an ExocetException rather than returning the empty
   * list.
   */
  @Override
  public List<JiraProject> getProjectsByCategoryId(String applicationId, String categoryId) throws ExocetException {
    if (applicationId == null) {
      return Lists.newArrayList();
    } else {
      try {
        return filterByCategoryId(getAllProjects(applicationId), categoryId);
      } catch (IllegalArgumentException e) {
        return Lists.newArrayList();
      }
    }
  }

  /**
   * Mutates and returns the list it is given; a null category returns every project unchanged.
   */
  private List<JiraProject> filterByCategoryId(List<JiraProject> allProjects, String categoryId) {
    if (categoryId == null) {
      return allProjects;
    }

    // Drops projects with no category and those whose category id, as a string, differs ignoring
    // case; for example categoryId "10000" keeps a project whose category id is 10000. The list
    // from getAllProjects must support removal.
    allProjects.removeIf(jiraProject -> jiraProject.getProjectCategory() == null || !categoryId.equalsIgnoreCase(String.valueOf(jiraProject.getProjectCategory().getId())));
    return allProjects;
  }

  @Override
  public List<IssueCreateMeta.IssueType> getAllIssueTypes(String applicationId) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    IssueCreateMeta issueCreateMeta = remoteJiraRequesterService.getIssueCreateMeta(appId);
    return getAllIssueTypes(issueCreateMeta);
  }

  @Override
  public List<IssueCreateMeta.IssueType> getIssueTypesByProject(String applicationId, Long projectId) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    // The application id is checked before the project id, so a bad application id is reported
    // first.
    if (projectId == null) {
      throw new ExocetException(error(getText("exocet.runtime.remote.jira.missing.project")));
    }
    IssueCreateMeta issueCreateMeta = remoteJiraRequesterService.getIssueCreateMeta(appId, projectId);
    // Metadata is requested for this one project, but findProject still throws if the response
    // does not contain it.
    IssueCreateMeta.Project project = findProject(issueCreateMeta, projectId);
    return project.issuetypes;
  }

  @Override
  public List<IssueCreateMeta.IssueType> getIssueTypesByCategory(String applicationId, Long categoryId) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);

    // A missing category is reported with the same message key as a missing project.
    if (categoryId == null) {
      throw new ExocetException(error(getText("exocet.runtime.remote.jira.missing.project")));
    }

    List<JiraProject> projectsByCategoryId = getProjectsByCategoryId(applicationId, String.valueOf(categoryId));
    // Project ids of the category are joined with commas, e.g. projects 10000 and 10001 give
    // "10000,10001". With no projects the empty string is passed on unchanged.
    String projectId = Joiner.on(",").join(getProjectsId(projectsByCategoryId));

    IssueCreateMeta issueCreateMeta = remoteJiraRequesterService.getIssueCreateMeta(appId, projectId);
    return getAllIssueTypes(issueCreateMeta);
  }

  /**
   * Returns a new list of project ids as strings; a null or empty input gives an empty list.
   */
  private List<String> getProjectsId(List<JiraProject> projectsByCategory) {
    if(projectsByCategory == null || projectsByCategory.isEmpty()){
      return Lists.newArrayList();
    }

    List<String> projectsId = Lists.newArrayList();
    projectsByCategory.forEach(jiraProject -> projectsId.add(String.valueOf(jiraProject.getId())));

    return projectsId;
  }

  /**
   * Flattens the issue types of every project in response order without removing duplicates, so a
   * type shared by two projects appears twice; no projects gives an empty list.
   */
  private  List<IssueCreateMeta.IssueType> getAllIssueTypes(IssueCreateMeta issueCreateMeta) {
    List<IssueCreateMeta.Project> projects = issueCreateMeta.projects;

    if(projects == null || projects.isEmpty()){
      return Lists.newArrayList();
    }

    List<IssueCreateMeta.IssueType> allIssueTypes = Lists.newArrayList();
    projects.forEach(project -> allIssueTypes.addAll(project.issuetypes));

    return allIssueTypes;
  }

  @Override
  public List<JiraIssueLinkType> getAllIssueLinks(String applicationId) throws ExocetException {
    return remoteJiraRequesterService.getAllIssueLinks(checkApplication(applicationId));
  }

  @Override
  public IssueCreateResponse createIssue(String applicationId, IssueUpdateRequest issueUpdateRequest) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    return remoteJiraRequesterService.createIssue(appId, issueUpdateRequest);
  }

  @Override
  public List<JiraAttachment> copyAttachments(String applicationId, String targetIssueId, Collection<Attachment> attachments) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    return remoteJiraRequesterService.copyAttachments(appId, targetIssueId, attachments);
  }

  @Override
  public void updateIssue(String applicationId, Long issueId, IssueUpdateRequest issueUpdateRequest) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    remoteJiraRequesterService.updateIssue(appId, issueId, issueUpdateRequest);
  }

  @Override
  public void createRemoteLink(String applicationId, String targetIssueKey, RemoteIssueLinkCreateOrUpdateRequest linkRequest) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    remoteJiraRequesterService.createRemoteLink(appId, targetIssueKey, linkRequest);
  }

  @Override
  public List<Field> getAllInstanceFields(String applicationId) throws ExocetException {
    return remoteJiraRequesterService.getAllInstanceFields(checkApplication(applicationId));
  }

  @Override
  public FieldsInformation getIssueEditFieldsInformation(String applicationId, Long issueId) throws ExocetException {
    ApplicationId appId = checkApplication(applicationId);
    IssueEditMeta editMeta = remoteJiraRequesterService.getIssueEditMeta(appId, issueId);
    // The edit metadata fields are paired with the resolved application id so later steps know
    // which instance they describe.
    return new FieldsInformation(appId, editMeta.fields);
  }

  /**
   * Requests create metadata for the target's project and issue type, then narrows it to that
   * issue type's field map; a project or type absent from the response raises an ExocetException.
   */
  @Override
  public FieldsInformation getIssueCreateFieldsInformation(RemoteIssueTargetResult target) throws ExocetException {
    ApplicationId applicationId = checkApplication(target.getApplicationId());
    IssueCreateMeta issueCreateMeta = remoteJiraRequesterService.getIssueCreateMeta(applicationId, target.getProjectId(), target.getIssueTypeId());
    Map<String, FieldMetaData> fieldMeta = getFieldMeta(issueCreateMeta, target.getProjectId(), target.getIssueTypeId());
    return new FieldsInformation(applicationId, fieldMeta);
  }

  /**
   * Runs one remote search per name and keeps the first hit whose key or name equals the name
   * exactly, case included. Names with no exact match are skipped silently, so the result can be
   * shorter than the input, and repeated names give repeated users.
   */
  @Override
  public Collection<UserResult> getExistingUsersByNames(ApplicationId applicationId, Collection<String> names) throws ExocetException {
    List<UserResult> result = Lists.newArrayList();
    for (String name : names) {
      List<UserResult> userByKeyOrName = remoteJiraRequesterService.getUserByKeyOrName(applicationId, name);
      for (UserResult userResult : userByKeyOrName) {
        if (userResult.getKey().equals(name) || userResult.getName().equals(name)) {
          result.add(userResult);
          // Stops at the first exact match, so each name adds at most one user even if both key
          // and name of several results match.
          break;
        }
      }
    }
    return result;
  }

  /**
   * Same pattern as the user lookup, but only the group name is compared; at most one group per
   * input name, unmatched names are skipped.
   */
  @Override
  public Collection<GroupResult> getExistingGroupsByName(ApplicationId applicationId, Collection<String> names) throws ExocetException {
    List<GroupResult> result = Lists.newArrayList();
    for (String name : names) {
      List<GroupResult> groups = remoteJiraRequesterService.getGroupsByName(applicationId, name);
      for (GroupResult groupResult : groups) {
        if (groupResult.getName().equals(name)) {
          result.add(groupResult);
          break;
        }
      }
    }
    return result;
  }

  /**
   * Converts the string id for every remote call: a null id gives the missing-applicationId
   * message, and a string the ApplicationId constructor rejects gives the invalid-applicationId
   * message, both as ExocetException.
   */
  private ApplicationId checkApplication(String applicationId) throws ExocetException {
    if (applicationId == null) {
      throw new ExocetException(error(getText("exocet.runtime.remote.jira.missing.applicationId")));
    }
    try {
      return new ApplicationId(applicationId);
    } catch (IllegalArgumentException e) {
      throw new ExocetException(error(getText("exocet.runtime.remote.jira.invalid.applicationId")));
    }
  }

  /**
   * Looks up the project first and then the issue type inside it; either lookup throws an
   * ExocetException when nothing matches.
   */
  private Map<String, FieldMetaData> getFieldMeta(IssueCreateMeta issueCreateMeta, Long projectId, String issueTypeId) throws ExocetException {
    IssueCreateMeta.Project project = findProject(issueCreateMeta, projectId);
    IssueCreateMeta.IssueType issueType = findIssueType(project, issueTypeId);
    return issueType.fields;
  }

  /**
   * Linear scan comparing ids as exact strings; a project with no issue type list is treated as
   * not found.
   */
  private IssueCreateMeta.IssueType findIssueType(IssueCreateMeta.Project project, String issueTypeId) throws ExocetException {
    if (project.issuetypes != null) {
      for (IssueCreateMeta.IssueType issueType : project.issuetypes) {
        if (issueType.id.equals(issueTypeId)) {
          return issueType;
        }
      }
    }
    throw new ExocetException(error(getText("exocet.runtime.remote.jira.target.issue.type.not.found")));
  }

  private IssueCreateMeta.Project findProject(IssueCreateMeta issueCreateMeta, Long projectId) throws ExocetException {
    if (issueCreateMeta.projects != null) {
      // Metadata project ids are strings, so the numeric id is compared in string form, e.g. 10000
      // becomes "10000"; a null id becomes "null" and matches nothing, which ends in the not-found
      // exception.
      String projectIdStr = String.valueOf(projectId);
      for (IssueCreateMeta.Project project : issueCreateMeta.projects) {
        if (project.id.equals(projectIdStr)) {
          return project;
        }
      }
    }
    throw new ExocetException(error(getText("exocet.runtime.remote.jira.target.project.not.found")));
  }
}
