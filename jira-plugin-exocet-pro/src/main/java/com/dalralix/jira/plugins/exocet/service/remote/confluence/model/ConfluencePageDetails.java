/*
 * Content read together with its history block, adding creation and last-update details to the
 * base content fields.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

public class ConfluencePageDetails extends ConfluenceContent {

    @SerializedName("history")
    private ConfluencePageHistory history;

    public ConfluencePageHistory getHistory() {
        return history;
    }

    public void setHistory(ConfluencePageHistory history) {
        this.history = history;
    }
}
