/*
 * Presents a Confluence attachment through AttachmentData, so Confluence attachments can be
 * handled like Jira ones. Name, id and media type come straight from the attachment model. Content
 * is fetched from the linked Confluence application only on the first getSize or getStream call,
 * and is then cached.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.applinks.api.ApplicationId;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.AttachmentMetadata;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluenceAttachment;

import java.io.InputStream;

public class ConfluenceAttachmentData implements AttachmentData {

    private final ApplicationId applicationId;
    private final ConfluenceAttachment attachment;
    private final RemoteConfluenceAttachmentRequestService attachmentRequestService ;
    /**
     * Null until the first size or stream request, then holds the fetched content for reuse by
     * both methods.
     */
    private StreamAndSize streamAndSize;

    public ConfluenceAttachmentData(ApplicationId applicationId, ConfluenceAttachment attachment, RemoteConfluenceAttachmentRequestService remoteConfluenceAttachmentRequestService) {
        this.applicationId = applicationId;
        this.attachment = attachment;
        this.attachmentRequestService = remoteConfluenceAttachmentRequestService;
    }

    @Override
    public String getName() {
        return attachment.getTitle();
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
     * Fetches only once: the result is kept, so getSize followed by getStream makes one remote
     * request and returns the same stream.
     */
    private void initStream() throws ExocetException{
        if (streamAndSize == null){
            this.streamAndSize = attachmentRequestService.getConfluenceAttachmentContent(applicationId, attachment);
        }
    }

    @Override
    public String getId() {
        return attachment.getId();
    }

    @Override
    public String getMimetype() {
        AttachmentMetadata metadata = attachment.getMetadata();
        // With no metadata the media type is reported as an empty string rather than null.
        if (metadata != null) {return metadata.getMediaType();}
        return "";
    }
}
