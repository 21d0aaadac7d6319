/*
 * Reads a local Jira attachment's content through Jira's AttachmentManager and returns it as a
 * StreamAndSize. It is used by JiraAttachmentData, which calls it lazily and caches the result.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.util.io.InputStreamConsumer;
import com.dalralix.jira.plugins.exocet.ExocetException;

import java.io.IOException;
import java.io.InputStream;

public class LocalJiraAttachmentRequestService {

    private final AttachmentManager attachmentManager;

    public LocalJiraAttachmentRequestService(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public StreamAndSize getJiraAttachmentContent(Attachment attachment) throws ExocetException {
        try{
            // The content is consumed inside the callback, while the manager supplies the stream,
            // and the StreamAndSize built there is the return value.
            return attachmentManager.streamAttachmentContent(attachment, new InputStreamConsumer<StreamAndSize>() {
                @Override
                public StreamAndSize withInputStream(InputStream inputStream) throws IOException {
                    return ExocetAttachmentUtils.consume(inputStream);
                }
            });
        }catch (IOException e){
            // Callers see only an ExocetException carrying the IOException's message.
            throw new ExocetException(e.getMessage());
        }
    }
}
