package com.atlassian.plugins.rest.common.multipart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a file uploaded in a multipart form: its file name and content.
 */
public class FilePart {
    private final String name;
    private final byte[] content;

    public FilePart(String name, byte[] content) {
        this.name = name;
        this.content = content;
    }

    /** The uploaded file's name. */
    public String getName() {
        return name;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(content);
    }
}
