package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a remote link creation (/rest/api/2/issue/{key}/remotelink). Application type and name
 * go into the "application" block, title and url into the "object" block; each block is created on
 * first use. Setters return this for chaining.
 */
public class RemoteIssueLinkCreateOrUpdateRequest {

    /**
     * Identifies the link on the remote side, so sending the same id again updates the link.
     */
    private String globalId;

    private Application application;

    @SerializedName("object")
    private LinkedObject linkedObject;

    public RemoteIssueLinkCreateOrUpdateRequest globalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public RemoteIssueLinkCreateOrUpdateRequest applicationType(String type) {
        application().type = type;
        return this;
    }

    public RemoteIssueLinkCreateOrUpdateRequest applicationName(String name) {
        application().name = name;
        return this;
    }

    public RemoteIssueLinkCreateOrUpdateRequest title(String title) {
        linkedObject().title = title;
        return this;
    }

    public RemoteIssueLinkCreateOrUpdateRequest url(String url) {
        linkedObject().url = url;
        return this;
    }

    private Application application() {
        if (application == null) {
            application = new Application();
        }
        return application;
    }

    private LinkedObject linkedObject() {
        if (linkedObject == null) {
            linkedObject = new LinkedObject();
        }
        return linkedObject;
    }

    private static class Application {
        private String type;
        private String name;
    }

    private static class LinkedObject {
        private String url;
        private String title;
    }
}
