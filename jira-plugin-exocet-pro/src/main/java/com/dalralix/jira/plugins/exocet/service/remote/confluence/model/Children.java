/*
 * Holds the child content of a Confluence item; only the attachment search result is mapped, so
 * other child kinds are not read.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

public class Children {
    private AttachmentSearchResult attachment;

    public AttachmentSearchResult getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentSearchResult attachment) {
        this.attachment = attachment;
    }
}
