package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Attachment of a content item. The title is the file name; the download link comes from the
 * "_links" map and is relative to the instance, so it is used as a request path.
 */
public class ConfluenceAttachment {

    public static final String DOWNLOAD_LINK_NAME = "download";

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("metadata")
    private AttachmentMetadata metadata;

    @SerializedName("_links")
    private Map<String, String> links;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null when the JSON has no metadata block.
     */
    public AttachmentMetadata getMetadata() {
        return metadata;
    }

    /**
     * Null when the link map is absent or has no "download" key.
     */
    public String getDownloadLink() {
        if (links != null) {
            return links.get(DOWNLOAD_LINK_NAME);
        }
        return null;
    }
}
