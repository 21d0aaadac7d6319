/*
 * Holds a label as the JSON keys "prefix" and "name", set by Gson when reading or through the
 * constructor, since there are no setters.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

/**
 * A content label, for example prefix "global" and name "release".
 */
public class Label {

    @SerializedName("prefix")
    private String prefix;

    @SerializedName("name")
    private String name;

    /**
     * Neither part is checked, so a null argument stays null.
     */
    public Label(String prefix, String name) {
        this.prefix = prefix;
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }
}
