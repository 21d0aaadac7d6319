package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

/**
 * A space. When sent with new content it carries only its key.
 */
public class ConfluenceSpace {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }
}
