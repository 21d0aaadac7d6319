package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Result of a page search with details expanded. The base URL of the instance is given once, in
 * the response's own "_links" map, and not in each page.
 */
public class PageDetailsSearchResponse {

    @SerializedName("results")
    private List<ConfluencePageDetails> pages;

    @SerializedName("_links")
    private Map<String, String> links;

    public List<ConfluencePageDetails> getPages() {
        return pages;
    }

    /**
     * Null when the link map is absent or has no "base" key.
     */
    public String getBaseLink() {
        if (links != null) {
            return links.get(ConfluenceContent.BASE_URL_NAME);
        }
        return null;
    }
}
