/*
 * Presents a local Jira attachment through AttachmentData. Name, id and mime type are read from
 * the Jira attachment. Content is read through LocalJiraAttachmentRequestService on the first size
 * or stream request and cached for later calls.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.jira.issue.attachment.Attachment;
import com.dalralix.jira.plugins.exocet.ExocetException;

import java.io.InputStream;

public class JiraAttachmentData implements AttachmentData {

    private final Attachment attachment;
    private final LocalJiraAttachmentRequestService attachmentRequestService;
    /**
     * Null until content is first needed, then shared by getSize and getStream.
     */
    private StreamAndSize streamAndSize;

    public JiraAttachmentData(Attachment attachment, LocalJiraAttachmentRequestService remoteAttachmentService) {
        this.attachment =  attachment;

        this.attachmentRequestService = remoteAttachmentService;
    }

    @Override
    public String getName() {
        return attachment.getFilename();
    }

    @Override
    public int getSize() throws ExocetException {
        initStream();
        return streamAndSize.getSize();
    }

    @Override
    public InputStream getStream() throws ExocetException {
        initStream();
        return streamAndSize.getInputStream();
    }

    /**
     * Loads content once; later calls reuse the cached result instead of reading the attachment
     * again.
     */
    private void initStream() throws ExocetException{
        if (streamAndSize == null){
            this.streamAndSize = attachmentRequestService.getJiraAttachmentContent(attachment);
        }
    }

    @Override
    public String getId() {
        // The Jira id is numeric, so it is turned into a string to match the interface.
        return String.valueOf(attachment.getId());
    }

    @Override
    public String getMimetype() {
        return attachment.getMimetype();
    }
}
