/*
 * Implements the Confluence operations by turning the caller's link id string into an
 * ApplicationId and handing it to a RemoteConfluenceRequestService built in the constructor.
 * Listing and finding links use methods inherited from RemoteInstanceService, parameterised on the
 * Confluence application type. Query methods let ExocetException propagate, while createNewPage
 * and updatePage catch it, including a bad link id, and wrap its single message in an UpdateResult
 * page error. Every delegating method calls checkApplication first, so a null or malformed id
 * fails before any request is made.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.impl;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.applinks.api.ApplicationLinkService;
import com.atlassian.applinks.api.application.confluence.ConfluenceApplicationType;
import com.atlassian.applinks.host.spi.InternalHostApplication;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.RemoteInstanceService;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.RemoteAttachmentService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.CreatePageRequest;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.PageExpand;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.UpdateResult;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceSpace;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteConfluenceServiceImpl extends RemoteInstanceService<ConfluenceApplicationType> implements
		RemoteConfluenceService {

	/**
	 * Built here rather than injected, sharing the link service, authentication context and log
	 * service passed to the superclass.
	 */
	private final RemoteConfluenceRequestService remoteConfluenceService;

	@Autowired
	public RemoteConfluenceServiceImpl(@ComponentImport ApplicationLinkService applicationLinkService,
			@ComponentImport JiraAuthenticationContext authenticationContext,
			@ComponentImport InternalHostApplication internalHostApplication,
			RemoteAttachmentService remoteAttachmentService, LogConsumerService logConsumerService) {
		super(applicationLinkService, authenticationContext, internalHostApplication, logConsumerService);
		this.remoteConfluenceService = new RemoteConfluenceRequestService(applicationLinkService,
				authenticationContext, remoteAttachmentService, logConsumerService);
	}

	public List<ApplicationLink> getRemoteConfluenceLinks() {
		return getRemoteLinks();
	}

	public Option<ApplicationLink> getConfluenceLink(String linkId) {
		return getRemoteLink(linkId);
	}

	@Override
	public List<ConfluenceSpace> getAllSpaces(String applicationLinkId) throws ExocetException {
		// checkApplication runs before delegation and throws for a null or malformed id.
		return remoteConfluenceService.getAllSpaces(checkApplication(applicationLinkId));
	}

	@Override
	public Option<ConfluenceSpace> getSpaceByKey(String key, String applicationLinkId) throws ExocetException {
		return remoteConfluenceService.getSpaceByKey(key, checkApplication(applicationLinkId));
	}

	@Override
	public List<ConfluenceContent> getPages(String applicationLinkId, String key) throws ExocetException {
		return remoteConfluenceService.getPages(checkApplication(applicationLinkId), key);
	}

	@Override
	public List<ConfluenceContent> findPagesByTitleMatch(String applicationLinkId, String title) throws ExocetException {
		return remoteConfluenceService.findPagesByTitleMatch(checkApplication(applicationLinkId), title);
	}

	public Option<ConfluenceContent> findPageByExactTitle(String applicationLinkId, String spaceKey, String title,
			PageExpand... expands) throws ExocetException {
		// Passes the varargs array through unchanged; with no expands given it is an empty array,
		// not null.
		return remoteConfluenceService.findPageByExactTitle(checkApplication(applicationLinkId), spaceKey, title,
				expands);
	}

	@Override

	public List<ConfluencePageDetails> findPagesDetailsByCql(String applicationLinkId, String cql)
			throws ExocetException {
		return remoteConfluenceService.findPagesDetailsByCql(checkApplication(applicationLinkId), cql);
	}

	@Override
	public List<ConfluencePageDetails> findPagesDetailsByIds(String applicationLinkId, List<String> pageIds)
			throws ExocetException {
		return remoteConfluenceService.findPagesDetailsByIds(checkApplication(applicationLinkId), pageIds);
	}

	/**
	 * Same delegate call as getPage but without expands; note the caller gives pageId first while
	 * the delegate takes the ApplicationId first.
	 */
	public Option<ConfluenceContent> getPageById(String pageId, String applicationLinkId) throws ExocetException {
		return remoteConfluenceService.getPage(checkApplication(applicationLinkId), pageId);
	}

	public Option<ConfluenceContent> getPage(String pageId, String applicationId, PageExpand... expands)
			throws ExocetException {
		return remoteConfluenceService.getPage(checkApplication(applicationId), pageId, expands);

	}

	public UpdateResult createNewPage(String applicationLinkId, CreatePageRequest createPageRequest) {
		// The try also covers checkApplication, so a missing or invalid link id becomes a page
		// error here instead of a thrown exception.
		try {
			return remoteConfluenceService.createPage(checkApplication(applicationLinkId), createPageRequest);
		} catch (ExocetException e) {
			// getSingleErrorMessage reduces the exception to one string, since UpdateResult holds
			// a single page error.
			return UpdateResult.pageError(e.getSingleErrorMessage());
		}
	}

	@Override
	public UpdateResult updatePage(String applicationLinkId, ConfluenceContent confluenceContent,
			PageContent pageContent, boolean useVersionComment, String versionComment) {
		// Mirrors createNewPage: any ExocetException, including from checkApplication, becomes an
		// UpdateResult with null content and isCreate false.
		try {
			return remoteConfluenceService.updatePage(checkApplication(applicationLinkId), confluenceContent,
					pageContent, useVersionComment, versionComment);
		} catch (ExocetException e) {
			return UpdateResult.pageError(e.getSingleErrorMessage());
		}
	}

	public String getXhtmlFromWiki(String linkId, String wikiContent) throws ExocetException {
		return remoteConfluenceService.getXhtmlFromWiki(checkApplication(linkId), wikiContent);
	}

	/**
	 * Shared guard for every delegating method: converts the id string or throws ExocetException
	 * carrying a message looked up by key.
	 */
	private ApplicationId checkApplication(String applicationLinkId) throws ExocetException {
		// A null id gets its own message, distinct from a malformed one.
		if (applicationLinkId == null) {
			throw new ExocetException(ExocetErrorCollection.error(getText("exocet.create.confluence.page.missing.applicationId")));
		}
		// The ApplicationId constructor rejects malformed ids with IllegalArgumentException, which
		// is rethrown as the checked ExocetException so callers handle one error type.
		try {
			return new ApplicationId(applicationLinkId);
		} catch (IllegalArgumentException e) {
			throw new ExocetException(ExocetErrorCollection.error(getText("exocet.create.confluence.page.invalid.applicationId")));
		}
	}
}
