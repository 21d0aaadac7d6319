/*
 * Common view of an attachment, from either Jira or Confluence, that gives its name, size, content
 * stream, id and media type for copying.
 */
package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import com.dalralix.jira.plugins.exocet.ExocetException;

import java.io.InputStream;

public interface AttachmentData {

    String getName();

    int getSize() throws ExocetException;

    InputStream getStream() throws ExocetException;

    String getId();

    String getMimetype();
}
