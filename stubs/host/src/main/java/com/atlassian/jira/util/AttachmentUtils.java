package com.atlassian.jira.util;

import com.atlassian.jira.issue.attachment.Attachment;

import java.io.File;

/**
 * Stand-in for the host's attachment helper: the file that holds an attachment's data.
 */
public final class AttachmentUtils {
    private AttachmentUtils() {
    }

    public static File getAttachmentFile(Attachment attachment) {
        return attachment.getFile();
    }
}
