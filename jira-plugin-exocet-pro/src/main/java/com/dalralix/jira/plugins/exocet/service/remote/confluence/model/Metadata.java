/*
 * Wraps the content "metadata" block; only its "labels" search result is mapped, and other
 * metadata keys are ignored.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

public class Metadata {
    @SerializedName("labels")
    private LabelsSearchResult labels;

    public LabelsSearchResult getLabels() {
        return labels;
    }

    public void setLabels(LabelsSearchResult labels) {
        this.labels = labels;
    }
}
