/*
 * Fixes the generic search result to Confluence attachment elements, giving a concrete class to
 * deserialize into.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

public class AttachmentSearchResult extends SearchResult<ConfluenceAttachment> {

}
