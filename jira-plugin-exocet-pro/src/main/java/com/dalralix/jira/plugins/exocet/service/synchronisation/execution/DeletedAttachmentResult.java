package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

/**
 * An attachment removed from the source issue, known only by its old file name and old id as text,
 * since the attachment itself no longer exists. Targets match it by file name.
 */
public class DeletedAttachmentResult {

    private final String filename;

    private final String attachmentId;

    public DeletedAttachmentResult(String filename, String attachmentId) {
        this.filename = filename;
        this.attachmentId = attachmentId;
    }

    public String getFilename() {
        return filename;
    }
}
