/*
 * Uploads a single file to a remote Jira issue's attachments endpoint over an application link and
 * returns the first attachment in the JSON array that comes back. A ResponseException becomes an
 * ExocetException with a localized unreachable-application message, and a JSON parse error becomes
 * one carrying the raw response body.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLinkRequest;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.UrlBuilder;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.RequestFilePart;
import com.atlassian.sal.api.net.ResponseException;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.ApplicationLinkRequester;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.JiraAttachment;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Class to get and create all attachment from and to Jira. 
 *
 */
public class RemoteJiraAttachmentRequestService extends ApplicationLinkRequester {

	/**
	 * Jira REST API url prefix to get and create issues attachments.
	 */
	private static final String JIRA_REST_API_ISSUE_URL = "/rest/api/2/issue";

	private final Gson gson = new Gson();

	/**
	 * Constructor
	 *
	 * @param jiraAuthenticationContext
	 * @param applicationLinkService
	 */
	public RemoteJiraAttachmentRequestService(JiraAuthenticationContext jiraAuthenticationContext,
			ApplicationLinkService applicationLinkService) {
		super(jiraAuthenticationContext, applicationLinkService);
	}

	/**
	 * Copy the given attachment to the remote issue.
	 * 
	 * @param applicationId 
	 * 
	 * @param issueId
	 * @param part
	 * @return
	 * @throws ExocetException 
	 */
	public JiraAttachment copyAttachment(ApplicationId applicationId, String issueId, RequestFilePart part) 
			throws ExocetException {
		
		// Starts empty so the JSON error message has a value even if the request never returns a
		// body.
		String responseBody = "";
		
		try {
			final UrlBuilder builder = new UrlBuilder(JIRA_REST_API_ISSUE_URL);
			// For issue 10001 this builds /rest/api/2/issue/10001/attachments.
			builder.addPath(issueId).addPath("attachments");

			ApplicationLinkRequest request = createRequest(applicationId, Request.MethodType.POST, builder.asUrlString());

			// create request part file
			request.setHeader("X-Atlassian-Token", "nocheck");
			request.setFiles( Lists.newArrayList(part) );

			// This object, inherited from ApplicationLinkRequester, is passed as the response
			// handler, and the body comes back as a String.
			responseBody = request.executeAndReturn(this);

			return getCreatedAttachment(responseBody);
			
		} catch (ResponseException e) {

			throw new ExocetException(toError(e, getText("exocet.runtime.applinks.application.not.reachable", applicationId.get())));

		} catch (JsonSyntaxException e) {
			
			throw new ExocetException(ExocetErrorCollection.error(getText("exocet.runtime.applinks.json.syntax.error", responseBody)));
		}
	}

	/**
	 * The body is parsed as a JSON array of attachments; a null or empty array gives null,
	 * otherwise the first element is returned, matching the single file sent.
	 */
	private JiraAttachment getCreatedAttachment(String responseBody) {
		Type listType = new TypeToken<List<JiraAttachment>>(){}.getType();
		List<JiraAttachment> jiraAttachments = gson.fromJson(responseBody, listType);
		if (jiraAttachments == null || jiraAttachments.isEmpty()) {
			return null;
		}
		return jiraAttachments.get(0);
	}

}
