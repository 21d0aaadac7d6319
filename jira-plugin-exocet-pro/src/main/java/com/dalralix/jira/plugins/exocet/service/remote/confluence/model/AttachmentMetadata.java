package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata block of an attachment; only the media type is mapped.
 */
public class AttachmentMetadata {

    /**
     * For example "image/png".
     */
    @SerializedName("mediaType")
    private String mediaType;

    public String getMediaType() {
        return mediaType;
    }
}
