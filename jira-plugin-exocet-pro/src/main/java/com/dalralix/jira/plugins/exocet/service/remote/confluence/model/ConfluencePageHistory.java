/*
 * Maps the "history" block of a Confluence page: the creation date kept as an unparsed string, who
 * created it, and a nested last-update record. The JSON "createdDate" is bound to the field
 * creationDate, so renaming must keep the annotation value.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

public class ConfluencePageHistory {

    @SerializedName("lastUpdated")
    private ConfluenceLastUpdated lastUpdated;

    @SerializedName("createdDate")
    private String creationDate;

    @SerializedName("createdBy")
    private ConfluenceActionBy createdBy;

    public ConfluenceLastUpdated getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(ConfluenceLastUpdated lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public ConfluenceActionBy getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(ConfluenceActionBy createdBy) {
        this.createdBy = createdBy;
    }
}
