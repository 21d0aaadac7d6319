/*
 * Calls the REST API of a linked Jira instance through application links. It lists projects, issue
 * link types, fields, and create and edit metadata, searches users and groups, creates and updates
 * issues and remote links, and hands attachment copying to a separate service. Most read methods
 * build a request with the inherited createRequest, run it with this instance as the response
 * handler to get the body as a String, and parse it with the shared Gson. Transport failures,
 * malformed JSON and empty parses become ExocetException carrying localized messages. Write
 * methods send JSON and go through execute, which yields either an error result or a typed
 * response.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.impl;

import static com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection.error;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.applinks.api.ApplicationLinkRequest;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.TypeNotInstalledException;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.ApplicationLinkRequester;
import com.dalralix.jira.plugins.exocet.service.remote.EmptyResponseHandler;
import com.dalralix.jira.plugins.exocet.service.remote.ErrorResult;
import com.dalralix.jira.plugins.exocet.service.remote.RestUrlBuilder;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.RemoteAttachmentService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.Field;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.GroupPickerResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.GroupResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateMeta;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueEditMeta;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueFieldsAdapter;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.JiraAttachment;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.RemoteIssueLinkCreateOrUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.RemoteIssueLinkCreateOrUpdateResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.UserResult;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraIssueLinkType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraIssueLinks;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraProject;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * Inherits createRequest, execute, toError and getText from ApplicationLinkRequester. Passing this
 * to executeAndReturn shows that the class also acts as a response handler that returns the body
 * as a String.
 */
public class RemoteJiraRequesterService extends ApplicationLinkRequester {

	/**
	 * Max file size in byte.
	 */
	private long MAX_FILE_SIZE = 10000000L;

	/**
	 * All paths are relative to the base URL of the linked application and are joined with the
	 * suffixes below.
	 */
	private static final String JIRA_REST_API_BASE_URL = "/rest/api/2";
	private static final String JIRA_REST_API_FIELDS_URL = JIRA_REST_API_BASE_URL + "/field";
	private static final String JIRA_REST_API_ISSUE_URL = JIRA_REST_API_BASE_URL + "/issue";
	/**
	 * Full url: ${JIRA_REST_API_PROJECTS_URL}/PROJECT_ID
	 */
	private static final String JIRA_REST_API_PROJECTS_URL = JIRA_REST_API_BASE_URL + "/project";
	private static final String JIRA_REST_API_SEARCH_USER_URL = JIRA_REST_API_BASE_URL + "/user/search";
	private static final String JIRA_REST_API_SEARCH_GROUPS_URL = JIRA_REST_API_BASE_URL + "/groups/picker";
	private static final String JIRA_REST_API_CREATE_META_BASE = JIRA_REST_API_BASE_URL + "/issue/createmeta";
	private static final String JIRA_REST_API_ISSUELINKS_URL = JIRA_REST_API_BASE_URL + "/issueLinkType";

	/**
	 * The edit metadata URL is assembled as this base, then the issue id, then
	 * JIRA_REST_API_EDIT_META_END, for example /rest/api/2/issue/10001/editmeta.
	 */
	private static final String JIRA_REST_API_EDIT_META_BASE = JIRA_REST_API_BASE_URL + "/issue";
	private static final String JIRA_REST_API_EDIT_META_END = "editmeta";

	/**
	 * Gson instances are thread-safe, so this single instance serves every request.
	 */
	private final Gson gson = new Gson();

	private final ApplicationLinkService applicationLinkService;
	private final RemoteAttachmentService remoteAttachmentService;

	public RemoteJiraRequesterService(ApplicationLinkService applicationLinkService, JiraAuthenticationContext jiraAuthenticationContext,
					RemoteAttachmentService remoteAttachmentService) {
		// The same link service also goes to the superclass for building requests; it is kept here
		// only to resolve display names in getApplicationName.
		super(jiraAuthenticationContext, applicationLinkService);
		this.applicationLinkService = applicationLinkService;
		this.remoteAttachmentService = remoteAttachmentService;
	}

	public List<JiraProject> getAllProjects(ApplicationId applicationId) throws ExocetException {
		ApplicationLinkRequest applicationLinkRequest = createRequest(applicationId, Request.MethodType.GET, JIRA_REST_API_PROJECTS_URL);
		// Starts as an empty string so the JSON syntax handler can still quote something when the
		// failure happens before a body arrives.
		String responseBody = "";
		try {
			responseBody = applicationLinkRequest.executeAndReturn(this);
			final Type listType = new TypeToken<List<JiraProject>>() {}.getType();
			// Gson returns null for an empty body, for example "", rather than throwing, so the
			// null check below catches that case.
			List<JiraProject> jiraProjects = gson.fromJson(responseBody, listType);
			// An empty parse is reported with the retrieve-remote-data title and hints, not as a
			// JSON error.
			if (jiraProjects == null) {
				throw new ExocetException(error(getImpersonationErrorMsg()));
			}
			return jiraProjects;
		} catch (ResponseException e) {
			// Transport failures are reported with the link's display name, which
			// getApplicationName resolves.
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", responseBody)));
		}
	}

	/**
	 * Unlike the other getters, this never throws on remote failure: unreachable links, bad JSON
	 * and empty bodies all yield Option.none().
	 */
	public Option<JiraProject> getProjectById(Long projectId, ApplicationId applicationId) throws ExocetException {
		ApplicationLinkRequest applicationLinkRequest = createRequest(applicationId, Request.MethodType.GET, JIRA_REST_API_PROJECTS_URL
						+ "/" + projectId);
		String responseBody = "";
		try {
			responseBody = applicationLinkRequest.executeAndReturn(this);
			JiraProject value = gson.fromJson(responseBody, JiraProject.class);
			if (value == null) {
				return Option.none();
			}

			return Option.some(value);
		} catch (ResponseException e) {
			// Unreachable application: treated as no project.
		} catch (JsonSyntaxException e) {
			// Invalid JSON: treated as no project.
		}
		return Option.none();
	}

	/**
	 * Return the application name of the given application link id or the app
	 * link id if application link is not found.
	 *
	 * @param applicationId
	 *            the application id.
	 * @return the application name if found, the application id in other cases.
	 */
	private String getApplicationName(ApplicationId applicationId) {
		// Resolves the display name used in error messages, so it must not throw itself while an
		// error is being reported.
		try {
			ApplicationLink applicationLink = applicationLinkService.getApplicationLink(applicationId);
			if (applicationLink != null) {
				return applicationLink.getName();
			}
		} catch (TypeNotInstalledException e) {
			// Nothing to do here.
		}
		// Reached when the link is unknown or its type is not installed; the id text is then used
		// in the message.
		return applicationId.toString();
	}

	/**
	 * The response is a wrapper object, so both a null wrapper and a wrapper without a list end in
	 * the same empty-data error.
	 */
	public List<JiraIssueLinkType> getAllIssueLinks(ApplicationId applicationId) throws ExocetException {
		ApplicationLinkRequest applicationLinkRequest = createRequest(applicationId, Request.MethodType.GET, JIRA_REST_API_ISSUELINKS_URL);
		String responseBody = "";
		try {
			responseBody = applicationLinkRequest.executeAndReturn(this);
			JiraIssueLinks jiraIssueLinks = gson.fromJson(responseBody, JiraIssueLinks.class);
			List<JiraIssueLinkType> issueLinkTypes = jiraIssueLinks == null ? null : jiraIssueLinks.getIssueLinkTypes();
			if (issueLinkTypes == null) {
				throw new ExocetException(error(getImpersonationErrorMsg()));
			}
			return issueLinkTypes;
		} catch (ResponseException e) {
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", responseBody)));
		}
	}

	/**
	 * Posts a new issue; the body comes from IssueFieldsAdapter applied to the request fields, not
	 * from serializing the request object directly.
	 */
	public IssueCreateResponse createIssue(ApplicationId applicationId, IssueUpdateRequest issueUpdateRequest) throws ExocetException {
		ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, JIRA_REST_API_ISSUE_URL);
		request.setHeader("Content-Type", "application/json;charset=UTF-8");
		String adaptedFields = new IssueFieldsAdapter(gson, issueUpdateRequest.fields()).adapt();
		request.setRequestBody(adaptedFields);
		// execute returns Left with an error result when the remote call fails, or Right with the
		// parsed IssueCreateResponse.
		final Either<ErrorResult<ExocetErrorCollection>, IssueCreateResponse> result = execute(request, IssueCreateResponse.class,
						ExocetErrorCollection.class);
		if (result.isLeft()) {
			ErrorResult<ExocetErrorCollection> errorResult = result.left().get();
			// A parsed error collection is preferred; when the error body could not be parsed, the
			// raw message text is used instead.
			if (errorResult.getError() != null) {
				throw new ExocetException(errorResult.getError());
			} else {
				throw new ExocetException(errorResult.getRawMessage());
			}
		}
		return result.right().get();
	}

	/**
	 * Copy jira issue attachments from a source jira instance to a target one.
	 * 
	 * @param applicationId
	 *            the application id.
	 * @param targetIssueId
	 *            the target issue id.
	 * @param attachments
	 *            the issue attachments.
	 * @return the {@link List} of attachment added in the target instance.
	 * @throws ExocetException
	 */
	public List<JiraAttachment> copyAttachments(ApplicationId applicationId, String targetIssueId, Collection<Attachment> attachments)
					throws ExocetException {
		// A null or empty collection returns a new empty list without contacting the remote
		// instance.
		if (attachments == null || attachments.isEmpty()) {
			return Lists.newArrayList();
		}
		// The collection is copied into a List because the attachment service takes one.
		return remoteAttachmentService.addRemoteIssueAttachments(applicationId, targetIssueId, Lists.newArrayList(attachments));
	}

	/**
	 * Sends a PUT to /issue/{issueId} with the adapted fields. A successful update returns
	 * nothing, and any error collection in the response is thrown.
	 */
	public void updateIssue(ApplicationId applicationId, Long issueId, IssueUpdateRequest issueUpdateRequest) throws ExocetException {
		ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.PUT, JIRA_REST_API_ISSUE_URL + "/" + issueId);

		try {
			request.setHeader("Content-Type", "application/json;charset=UTF-8");

			String adaptedFields = new IssueFieldsAdapter(gson, issueUpdateRequest.fields()).adapt();
			request.setRequestBody(adaptedFields);
			// EmptyResponseHandler yields Option.none() when there is nothing to report, or an
			// error collection that is then thrown.
			Option<ExocetErrorCollection> result = request.executeAndReturn(new EmptyResponseHandler<ExocetErrorCollection>());
			if (result.isDefined()) {
				throw new ExocetException(result.get());
			}
		} catch (ResponseException e) {
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			// No response body is kept in this method, so the parser's own message goes into the
			// error text.
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", e.getMessage())));
		}
	}

	/**
	 * Posts to /rest/api/2/issue/{targetIssueKey}/remotelink. The link request is serialized by
	 * Gson as is, and the successful response is discarded.
	 */
	public void createRemoteLink(ApplicationId applicationId, String targetIssueKey, RemoteIssueLinkCreateOrUpdateRequest linkRequest)
					throws ExocetException {
		RestUrlBuilder builder = RestUrlBuilder.newInstance(JIRA_REST_API_ISSUE_URL);
		builder.path(targetIssueKey).path("remotelink");
		ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, builder.build());
		request.setHeader("Content-Type", "application/json;charset=UTF-8");
		request.setRequestBody(gson.toJson(linkRequest));
		final Either<ErrorResult<ExocetErrorCollection>, RemoteIssueLinkCreateOrUpdateResponse> result = execute(request,
						RemoteIssueLinkCreateOrUpdateResponse.class, ExocetErrorCollection.class);
		if (result.isLeft()) {
			ErrorResult<ExocetErrorCollection> errorResult = result.left().get();
			// Follows the same error precedence as createIssue: structured errors first, then the
			// raw message.
			if (errorResult.getError() != null) {
				throw new ExocetException(errorResult.getError());
			} else {
				throw new ExocetException(errorResult.getRawMessage());
			}
		}
	}

	public List<Field> getAllInstanceFields(ApplicationId applicationId) throws ExocetException {
		ApplicationLinkRequest applicationLinkRequest = createRequest(applicationId, Request.MethodType.GET, JIRA_REST_API_FIELDS_URL);
		String responseBody = "";
		try {
			responseBody = applicationLinkRequest.executeAndReturn(this);
			// Parsed as an array and then copied into a mutable list for the caller.
			final Field[] fields = gson.fromJson(responseBody, Field[].class);
			if (fields == null) {
				throw new ExocetException(error(getImpersonationErrorMsg()));
			}
			return Lists.newArrayList(fields);
		} catch (ResponseException e) {
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", responseBody)));
		}
	}

	/**
	 * Without a project, issue type or expand parameter, the request asks for create metadata
	 * across every project visible to the remote user.
	 */
	public IssueCreateMeta getIssueCreateMeta(ApplicationId applicationId) throws ExocetException {
		return getIssueCreateMeta(applicationId, null, null, null);
	}

	public IssueCreateMeta getIssueCreateMeta(ApplicationId applicationId, Long projectId) throws ExocetException {
		return getIssueCreateMeta(applicationId, String.valueOf(projectId), null, null);
	}

	public IssueCreateMeta getIssueCreateMeta(ApplicationId applicationId, String projectId) throws ExocetException {
		return getIssueCreateMeta(applicationId, projectId, null, null);
	}

	public IssueCreateMeta getIssueCreateMeta(ApplicationId applicationId, Long projectId, String issueTypeId) throws ExocetException {
		// Only this overload adds expand=projects.issuetypes.fields; the others send no expand
		// parameter.
		return getIssueCreateMeta(applicationId, String.valueOf(projectId), issueTypeId, "projects.issuetypes.fields");
	}

	/**
	 * Each non-null argument adds one query parameter, in this order: projectIds, issueTypeIds,
	 * expand. For example, "10000", "3" and the expand value give createmeta with all three
	 * parameters, while nulls give the bare createmeta path.
	 */
	private IssueCreateMeta getIssueCreateMeta(ApplicationId applicationId, String projectsId, String issueTypesId, String expand)
					throws ExocetException {
		RestUrlBuilder builder = RestUrlBuilder.newInstance(JIRA_REST_API_CREATE_META_BASE);
		if (projectsId != null) {
			builder.query("projectIds", projectsId);
		}
		if (issueTypesId != null) {
			builder.query("issueTypeIds", issueTypesId);
		}
		if (expand != null) {
			builder.query("expand", expand);
		}
		ApplicationLinkRequest applicationLinkRequest = createRequest(applicationId, Request.MethodType.GET, builder.build());
		String responseBody = "";
		try {
			responseBody = applicationLinkRequest.executeAndReturn(this);
			IssueCreateMeta issueCreateMeta = gson.fromJson(responseBody, IssueCreateMeta.class);
			if (issueCreateMeta == null) {
				throw new ExocetException(error(getImpersonationErrorMsg()));
			}
			return issueCreateMeta;
		} catch (ResponseException e) {
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", responseBody)));
		}
	}

	public IssueEditMeta getIssueEditMeta(ApplicationId applicationId, Long issueId) throws ExocetException {
		RestUrlBuilder builder = RestUrlBuilder.newInstance(JIRA_REST_API_EDIT_META_BASE);
		// Long issue id segment first, then the fixed editmeta segment.
		builder.path(issueId).path(JIRA_REST_API_EDIT_META_END);

		ApplicationLinkRequest applicationLinkRequest = createRequest(applicationId, Request.MethodType.GET, builder.build());
		String responseBody = "";
		try {
			responseBody = applicationLinkRequest.executeAndReturn(this);
			IssueEditMeta issueEditMeta = gson.fromJson(responseBody, IssueEditMeta.class);
			if (issueEditMeta == null) {
				throw new ExocetException(error(getImpersonationErrorMsg()));
			}
			return issueEditMeta;
		} catch (ResponseException e) {
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", responseBody)));
		}
	}

	/**
	 * Searches users through the username query parameter. UserListResponseHandler returns either
	 * an error collection on the Left or the matching users on the Right.
	 */
	public List<UserResult> getUserByKeyOrName(ApplicationId applicationId, String name) throws ExocetException {
		RestUrlBuilder builder = RestUrlBuilder.newInstance(JIRA_REST_API_SEARCH_USER_URL);
		builder.query("username", name);
		ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, builder.build());
		try {
			final Either<ExocetErrorCollection, List<UserResult>> result = request.executeAndReturn(new UserListResponseHandler());
			if (result.isLeft()) {
				throw new ExocetException(result.left().get());
			}
			return result.right().get();
		} catch (ResponseException e) {
			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable",
							getApplicationName(applicationId))));
		} catch (JsonSyntaxException e) {
			// As in updateIssue, no body string is kept, so the exception message describes the
			// parse failure.
			throw new ExocetException(error(getText("exocet.runtime.applinks.json.syntax.error", e.getMessage())));
		}
	}

	/**
	 * Search remote groups by name.
	 *
	 * @param applicationId
	 *            the application id.
	 * @param name
	 *            the group name query.
	 * @return the matching groups.
	 * @throws ExocetException
	 */
	public List<GroupResult> getGroupsByName(ApplicationId applicationId, String name) throws ExocetException {
		// Queries the groups picker with the given name as the query parameter.
		RestUrlBuilder builder = RestUrlBuilder.newInstance(JIRA_REST_API_SEARCH_GROUPS_URL);
		builder.query("query", name);
		ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.GET, builder.build());
		final Either<ErrorResult<ExocetErrorCollection>, GroupPickerResponse> result = execute(request, GroupPickerResponse.class,
						ExocetErrorCollection.class);
		// Errors are handled as in createIssue, preferring the structured error collection over
		// the raw message.
		if (result.isLeft()) {
			ErrorResult<ExocetErrorCollection> errorResult = result.left().get();
			if (errorResult.getError() != null) {
				throw new ExocetException(errorResult.getError());
			} else {
				throw new ExocetException(errorResult.getRawMessage());
			}
		}
		// Unwraps the picker response and returns only its group list.
		return result.right().get().getGroups();

	}

	/**
	 * Joins the localized title and hints with ". " into one message, which is used whenever a
	 * remote response parses to nothing.
	 */
	private String getImpersonationErrorMsg() {
		return getText("exocet.admin.operations.edit.target.error.retrieve.remote.data.title") + ". "
						+ getText("exocet.admin.operations.edit.target.error.retrieve.remote.data.message.hints");
	}
}
