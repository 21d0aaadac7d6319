package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

/**
 * Represents a search result
 */
public class PageSearchResult extends SearchResult<ConfluenceContent> {
}
