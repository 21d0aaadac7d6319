package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Keeps a downloaded attachment's bytes in memory, reports their length as the size, and returns a
 * new stream over them on each call.
 */
public class StreamAndSize {

    private final byte[] data; 
    
    public StreamAndSize(final byte[] data) {
        super();
        this.data = data;
    }

    public int getSize() {
        return this.data.length;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(this.data);
    }
    
}
