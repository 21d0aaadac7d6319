package com.dalralix.jira.plugins.exocet.service.remote.attachments;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for attachment copies. None of them closes the streams it reads or writes, except
 * closeSilently.
 */
public final class ExocetAttachmentUtils {

    private static final int BUFFER_SIZE = 8192;

    private ExocetAttachmentUtils() {
    }

    /**
     * Copies everything left in the input to the output.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * Reads the whole stream into memory, so the content stays readable after the stream is gone.
     * A null stream gives empty content.
     */
    public static StreamAndSize consume(InputStream input) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (input != null) {
            copy(input, content);
        }
        return new StreamAndSize(content.toByteArray());
    }

    /**
     * Closes the stream if there is one and ignores a failure to close.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing to do: the stream is no longer used.
        }
    }
}
