package com.dalralix.jira.plugins.exocet.service.remote;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Url builder : allow to build url
 */
public class RestUrlBuilder {

    /**
     * URL being built
     */
    private StringBuilder url;

    /**
     * url query
     */
    private Map<String, String> parameters;

    public RestUrlBuilder(String url) {
        this.url = new StringBuilder(url);
        this.parameters = Maps.newHashMap();
    }


    public RestUrlBuilder() {
        this.url = new StringBuilder();
        this.parameters = Maps.newHashMap();
    }

    /**
     * Append a path to an url
     *
     * @param path the path
     * @return the builder
     */
    public RestUrlBuilder path(Object path) {
        if (path == null) {
            return this;
        }

        // Any object is accepted through String.valueOf and trimmed, so 42 appends "42".
        final String stringPath = String.valueOf(path).trim();
        if (!stringPath.startsWith("/") && url.length() > 0 && url.charAt(url.length() - 1) != '/') {
            url.append("/");
        }
        url.append(stringPath);
        return this;
    }

    /**
     * Creates a new builder
     *
     * @param baseUrl base url
     * @return a new builder
     */
    public static RestUrlBuilder newInstance(String baseUrl) {
        return new RestUrlBuilder(baseUrl);
    }

    public static RestUrlBuilder newInstance() {
        return new RestUrlBuilder();
    }

    /**
     * Build url
     *
     * @return the url
     */
    public String build() {
        final StringBuilder buildSb = new StringBuilder(this.url);

        // Names and values are appended without URL encoding. The order follows the HashMap and is
        // unspecified, and a null value appears as "null".
        if (parameters != null && parameters.size() > 0) {
            buildSb.append("?");
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                buildSb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }

            // This strips the trailing "&". The buffer is never empty here because "?" was just
            // appended.
            if (buildSb.length() > 0)
                buildSb.setLength(buildSb.length() - 1);
        }
        return buildSb.toString();
    }

    /**
     * @param name : query param name
     * @param value : query param value
     * @return the builder
     */
    public RestUrlBuilder query(String name, String value) {
        // Setting the same name again replaces the earlier value.
        this.parameters.put(name, value);
        return this;
    }

}
