/*
 * Declares operations on Confluence instances reached through Jira application links, each chosen
 * by a link id string. Lookups and searches throw ExocetException on failure and use Option where
 * at most one result is expected. Page creation and update throw nothing and report failures
 * inside an UpdateResult instead.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceContent;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceSpace;

import java.util.List;

public interface RemoteConfluenceService {

	List<ApplicationLink> getRemoteConfluenceLinks();

	List<ConfluenceSpace> getAllSpaces(String applicationLinkId) throws ExocetException;

	/**
	 * The link id comes second here and in getPageById and getPage, but first in most other
	 * methods, so check argument order when calling.
	 */
	Option<ConfluenceSpace> getSpaceByKey(String key, String applicationLinkId) throws ExocetException;

	List<ConfluenceContent> getPages(String applicationLinkId, String key) throws ExocetException;

	List<ConfluenceContent> findPagesByTitleMatch(String applicationLinkId, String title) throws ExocetException;

	/**
	 * The varargs expands may be left empty to fetch the page without extra parts.
	 */
	Option<ConfluenceContent> findPageByExactTitle(String applicationLinkId, String spaceKey, String title,
			PageExpand... expands) throws ExocetException;

	List<ConfluencePageDetails> findPagesDetailsByCql(String applicationLinkId, String cql) throws ExocetException;

	List<ConfluencePageDetails> findPagesDetailsByIds(String applicationLinkId, List<String> pageIds)
			throws ExocetException;

	/**
	 * Failures come back as an UpdateResult page error rather than an exception.
	 */
	UpdateResult createNewPage(String applicationLinkId, CreatePageRequest createPageRequest);

	UpdateResult updatePage(String applicationLinkId, ConfluenceContent confluenceContent, PageContent pageContent,
			boolean useVersionComment, String versionComment);

	Option<ConfluenceContent> getPageById(String pageId, String applicationLinkId) throws ExocetException;

	Option<ConfluenceContent> getPage(String pageId, String applicationId, PageExpand... expands)
			throws ExocetException;

	public String getXhtmlFromWiki(String linkId, String wikiContent) throws ExocetException;

	Option<ApplicationLink> getConfluenceLink(String linkId);

}
