package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

/**
 * A body in one representation, for example representation "storage" with its XHTML value. Also
 * the request and answer of a body conversion.
 */
public class ConfluenceContentBody {

    @SerializedName("representation")
    private String representation;

    @SerializedName("value")
    private String value;

    public ConfluenceContentBody(String representation, String value) {
        this.representation = representation;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
