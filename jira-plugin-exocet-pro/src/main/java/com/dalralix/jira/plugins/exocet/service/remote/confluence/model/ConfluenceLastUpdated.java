/*
 * Maps the "lastUpdated" block of Confluence page history. The JSON keys "when", "message" and
 * "by" are bound to longer field names, so code uses the getters while JSON uses the short keys.
 * The date is kept as the raw string, and no parsing is done here.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

public class ConfluenceLastUpdated {
    @SerializedName("when")
    private String lastUpdatedDate;

    @SerializedName("message")
    private String lastUpdatedMessage;

    @SerializedName("by")
    private ConfluenceActionBy lastUpdatedBy;

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getLastUpdatedMessage() {
        return lastUpdatedMessage;
    }

    public void setLastUpdatedMessage(String lastUpdatedMessage) {
        this.lastUpdatedMessage = lastUpdatedMessage;
    }

    public ConfluenceActionBy getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(ConfluenceActionBy lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

}
