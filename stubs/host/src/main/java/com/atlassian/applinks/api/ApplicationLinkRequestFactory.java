package com.atlassian.applinks.api;

import com.atlassian.sal.api.net.Request;

import java.net.URI;

/**
 * Stand-in for the factory of requests to one linked application: a path is taken relative to
 * the application's URL, a full URL as it is; each request carries the link's Authorization
 * header.
 */
public class ApplicationLinkRequestFactory {
    private final URI baseUri;
    private final String authorization;

    public ApplicationLinkRequestFactory(URI baseUri, String authorization) {
        this.baseUri = baseUri;
        this.authorization = authorization;
    }

    public ApplicationLinkRequest createRequest(Request.MethodType methodType, String url)
            throws CredentialsRequiredException {
        URI uri;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            uri = URI.create(url);
        } else {
            String base = baseUri.toString();
            String separator = base.endsWith("/") || url.startsWith("/") ? "" : "/";
            if (base.endsWith("/") && url.startsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            uri = URI.create(base + separator + url);
        }
        return new ApplicationLinkRequest(methodType, uri).setHeader("Authorization", authorization);
    }
}
