package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

/**
 * User who created or last updated a page. Only the display name is mapped.
 */
public class ConfluenceActionBy {

    @SerializedName("displayName")
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
