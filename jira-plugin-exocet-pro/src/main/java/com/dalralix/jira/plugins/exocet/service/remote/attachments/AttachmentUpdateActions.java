/*
 * Collects the attachment work to do in one sync pass, split into three lists: remote Confluence
 * attachments to delete, remote attachments to overwrite with new data, and new data to upload.
 * Callers fill it through the add methods or the two static factories, then check the has methods
 * before acting on each list. The lists start empty and are mutable, and the setters replace them
 * outright. No duplicate check is made, so adding the same attachment twice lists it twice.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceAttachment;

import java.util.List;

public class AttachmentUpdateActions {

    /**
     * Pairs an existing remote Confluence attachment with the data whose content should replace
     * it.
     */
    public static class UpdateAttachment {

        public ConfluenceAttachment confluenceAttachment;

        public AttachmentData attachmentData;

        public UpdateAttachment(ConfluenceAttachment confluenceAttachment, AttachmentData attachmentData) {
            this.confluenceAttachment = confluenceAttachment;
            this.attachmentData = attachmentData;
        }
    }

    /**
     * All three lists start as empty mutable lists, so the add and has methods work on a fresh
     * instance without null checks.
     */
    private List<ConfluenceAttachment> attachmentsToDelete = Lists.newArrayList();
    private List<UpdateAttachment> attachmentsToUpdate = Lists.newArrayList();
    private List<AttachmentData> attachmentsToCreate = Lists.newArrayList();


    public List<ConfluenceAttachment> getAttachmentsToDelete() {
        return attachmentsToDelete;
    }

    public void setAttachmentsToDelete(List<ConfluenceAttachment> attachmentsToDelete) {
        this.attachmentsToDelete = attachmentsToDelete;
    }

    public List<UpdateAttachment> getAttachmentsToUpdate() {
        return attachmentsToUpdate;
    }

    public void setAttachmentsToUpdate(List<UpdateAttachment> attachmentsToUpdate) {
        this.attachmentsToUpdate = attachmentsToUpdate;
    }

    public List<AttachmentData> getAttachmentsToCreate() {
        return attachmentsToCreate;
    }

    public void setAttachmentsToCreate(List<AttachmentData> attachmentsToCreate) {
        this.attachmentsToCreate = attachmentsToCreate;
    }


    /**
     * Builds an instance whose only work is deleting every given attachment, with the update and
     * create lists left empty.
     */
    public static AttachmentUpdateActions withDeleteAll(List<ConfluenceAttachment> attachments) {
        AttachmentUpdateActions attachmentUpdateActions = new AttachmentUpdateActions();
        attachmentUpdateActions.addToDeleteList(attachments);
        return attachmentUpdateActions;
    }

    /**
     * Builds an instance whose only work is uploading every given attachment, with the delete and
     * update lists left empty.
     */
    public static AttachmentUpdateActions withCreateAll(List<AttachmentData> attachments) {
        AttachmentUpdateActions attachmentUpdateActions = new AttachmentUpdateActions();
        attachmentUpdateActions.addToCreateList(attachments);
        return attachmentUpdateActions;
    }

    public void addToDeleteList(List<ConfluenceAttachment> attachments) {
        this.attachmentsToDelete.addAll(attachments);
    }

    public void addToCreateList(List<AttachmentData> attachments) {
        this.attachmentsToCreate.addAll(attachments);
    }

    public void addToCreateList(AttachmentData attachment) {
        this.attachmentsToCreate.add(attachment);
    }

    /**
     * Wraps the two arguments in a new UpdateAttachment on each call, so each call adds one entry
     * even for the same pair.
     */
    public void addToUpdateList(ConfluenceAttachment confluenceAttachment, AttachmentData attachmentData) {
        this.attachmentsToUpdate.add(new UpdateAttachment(confluenceAttachment, attachmentData));
    }

    /**
     * Reports true as soon as one item is queued; for example, after one addToCreateList call, the
     * size is 1 and the result is true.
     */
    public boolean hasAttachmentsToCreate() {
        return attachmentsToCreate.size() > 0;
    }

    public boolean hasAttachmentsToUpdate() {
        return attachmentsToUpdate.size() > 0;
    }

    public boolean hasAttachmentsToDelete() {
        return attachmentsToDelete.size() > 0;
    }
}
