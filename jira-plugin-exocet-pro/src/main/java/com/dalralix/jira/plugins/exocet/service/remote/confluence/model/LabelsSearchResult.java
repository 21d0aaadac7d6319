/*
 * Fixes the generic search result to label elements for deserialization.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

public class LabelsSearchResult extends SearchResult<Label> {
}
