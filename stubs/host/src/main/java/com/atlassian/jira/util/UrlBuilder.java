package com.atlassian.jira.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's URL builder: path parts and encoded query parameters appended to a
 * base.
 */
public class UrlBuilder {
    private final StringBuilder path;
    private final StringBuilder query = new StringBuilder();

    public UrlBuilder(String base) {
        this.path = new StringBuilder(base);
    }

    public UrlBuilder addPath(String part) {
        return addPathUnsafe(encode(part));
    }

    public UrlBuilder addPathUnsafe(String part) {
        if (path.length() == 0 || path.charAt(path.length() - 1) != '/') {
            path.append('/');
        }
        path.append(part.startsWith("/") ? part.substring(1) : part);
        return this;
    }

    public UrlBuilder addParameter(String name, Object value) {
        query.append(query.length() == 0 ? '?' : '&').append(encode(name)).append('=')
                .append(value == null ? "" : encode(String.valueOf(value)));
        return this;
    }

    public String asUrlString() {
        return path.toString() + query;
    }

    @Override
    public String toString() {
        return asUrlString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
