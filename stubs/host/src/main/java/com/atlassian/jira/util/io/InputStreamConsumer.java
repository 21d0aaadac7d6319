package com.atlassian.jira.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host's callback that reads an attachment's stream while it is open.
 */
public interface InputStreamConsumer<T> {
    T withInputStream(InputStream inputStream) throws IOException;
}
