/*
 * Creates Jira remote issue links from an issue to Confluence pages and reads such links back.
 * createRemoteLink resolves the application link through RemoteConfluenceService and builds a link
 * whose global id joins the application id and the page id. It stores the link only if the issue
 * has no link with that global id yet. getConfluenceLinks lists an issue's links by application
 * type, and the two getters split a global id back into its application id and page id, so they
 * depend on the format built in buildIssueLink.
 */
package com.dalralix.jira.plugins.exocet.service.create.confluence.impl;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkBuilder;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.UrlBuilder;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service to manage remote links to the Confluence pages.
 */
@Component
public class ConfluencePageLinkService {

	public static final String APP_ID_PREFIX = "appId=";

	public static final String PAGE_ID_PREFIX = "&pageId=";

	public static final String CONFLUENCE_APP_TYPE = "com.atlassian.confluence";

	private final RemoteConfluenceService remoteConfluenceService;

	private final RemoteIssueLinkManager remoteIssueLinkManager;

	private final JiraAuthenticationContext jiraAuthenticationContext;

	private final LogConsumerService logConsumerService;

	private final IssueManager issueManager;

	@Autowired
	public ConfluencePageLinkService(RemoteConfluenceService remoteConfluenceService,
										@ComponentImport RemoteIssueLinkManager remoteIssueLinkManager,
										@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
										 LogConsumerService logConsumerService,IssueManager issueManager) {
		this.remoteConfluenceService = remoteConfluenceService;
		this.remoteIssueLinkManager = remoteIssueLinkManager;
		this.jiraAuthenticationContext = jiraAuthenticationContext;
		this.logConsumerService = logConsumerService;
		this.issueManager = issueManager;
	}

	/**
	 * Create a remote link to confluence page in the issue
	 * @param issue source issue
	 * @param pageId the confluence page id
	 * @param applicationLinkId the link to confluence application
	 */
	public void createRemoteLink(final Issue issue,
								 final String pageId,
								 final String applicationLinkId) {

		Long issueId = issue.getId();

		// getting the application link from the id
		Option<ApplicationLink> confluenceLinkOption = remoteConfluenceService.getConfluenceLink(applicationLinkId);

		// Without an application link no URL or global id can be built, so the method only logs a
		// warning and returns, and the caller's result is unaffected.
		if (confluenceLinkOption.isEmpty()) {
			// We could not create the link
			logConsumerService.warn("No confluence link could be found for applicationLinkId:%s and pageId:%s and issueId: %s. Maybe applicationLink was removed from the source instance.", applicationLinkId, pageId, issueId);
			return;
		}

		ApplicationLink appLink = confluenceLinkOption.get();
		//Create remote link


		RemoteIssueLink remoteIssueLink = buildIssueLink(appLink, pageId, issueId);

		try {
			// The lookup by global id keeps repeated calls for the same issue, application link
			// and page from adding duplicate links; the link is created as the current Jira user,
			// and a CreateException is logged as a warning and not rethrown.
			if (remoteIssueLinkManager.getRemoteIssueLinkByGlobalId(issue, remoteIssueLink.getGlobalId()) == null) {
				remoteIssueLinkManager.createRemoteIssueLink(remoteIssueLink, jiraAuthenticationContext.getUser());
				logConsumerService.debug("Confluence page link to the pageId:%s was created in the issueId:%s using applicationLinkId:%s", pageId, issueId, applicationLinkId);
			}
		} catch (CreateException e) {
			logConsumerService.warn("Error occurred in createRemoteIssueLink for the pageId:%s and issueId:%s : %s", pageId, issueId, e.getMessage());
		}
	}

	/**
	 * get the confluence links from the issue
	 * @param sourceIssue the issue where to search links
	 * @return the list of confluence links
	 */
	public List<RemoteIssueLink> getConfluenceLinks(Issue sourceIssue) {
		// Links of any other application type are dropped, and an empty list, never null, is
		// returned when the issue has no remote links.
		List<RemoteIssueLink> result = new ArrayList<>();

		List<RemoteIssueLink> allRemoteLinks = remoteIssueLinkManager.getRemoteIssueLinksForIssue(sourceIssue);
		if (allRemoteLinks == null || allRemoteLinks.isEmpty()) {
			return result;
		}

		for(RemoteIssueLink remoteLink : allRemoteLinks) {
			if (CONFLUENCE_APP_TYPE.equals(remoteLink.getApplicationType())) {
				result.add(remoteLink);
			}
		}
		return result;
	}

	/**
	 * Get appId from RemoteLink GlobalId
	 * @param globalId from remote issue link
	 * @return the appId
	 */
	public String getAppIdFromRemoteLinkGlobalId(String globalId) {
		// For "appId=abc&pageId=42" the marker is found at index 9, past the six-character prefix,
		// so "abc" is returned; "appId=&pageId=42" gives index 6 and so null, as does a string
		// lacking the prefix or the marker.
		int index = globalId.indexOf(PAGE_ID_PREFIX);
		if (globalId.startsWith(APP_ID_PREFIX) && index > APP_ID_PREFIX.length()) {
			return globalId.substring(APP_ID_PREFIX.length(), index);
		}
		return null;
	}

	/**
	 * Get the confluence page id from RemoteLink GlobalId
	 * @param globalId
	 * @return
	 */
	public String getPageIdFromRemoteLinkGlobalId(String globalId) {
		// Everything after the first "&pageId=" is returned, whether or not the string starts with
		// "appId="; "appId=abc&pageId=42" yields "42".
		int index = globalId.indexOf(PAGE_ID_PREFIX);
		if (index != -1) {
			return globalId.substring(index + PAGE_ID_PREFIX.length(), globalId.length());
		}
		return null;
	}

	private RemoteIssueLink buildIssueLink(final ApplicationLink appLink, final String pageId, final Long issueId) {
		// The global id format "appId=<application id>&pageId=<page id>" is the one parsed by the
		// two getters above and searched for in createRemoteLink, so changing it breaks both.
		String globalId = APP_ID_PREFIX + appLink.getId().get() + PAGE_ID_PREFIX + pageId;
		RemoteIssueLink remoteIssueLink = new RemoteIssueLinkBuilder().issueId(issueId)
				.url(buildPageUrl(appLink, pageId))
				.title("Wiki Page")
				.globalId(globalId)
				.relationship("Wiki Page")
				.applicationType(RemoteIssueLink.APPLICATION_TYPE_CONFLUENCE)
				.applicationName(appLink.getName())
				.build();
		return remoteIssueLink;
	}

	private static String buildPageUrl(final ApplicationLink appLink, final String pageId) {
		// The URL points at pages/viewpage.action under the application link's RPC URL, with the
		// page id as a query parameter.
		return new UrlBuilder(appLink.getRpcUrl().toASCIIString()).addPathUnsafe("pages/viewpage.action")
			.addParameter("pageId", pageId)
			.asUrlString();
	}

}
