package com.atlassian.applinks.api;

import com.atlassian.sal.api.net.Request;

import java.net.URI;

/**
 * Stand-in for the factory of requests to one linked application: a path is taken relative to
 * the application's URL, a full URL as it is.
 */
public class ApplicationLinkRequestFactory {
    private final URI baseUri;

    public ApplicationLinkRequestFactory(URI baseUri) {
        this.baseUri = baseUri;
    }

    public ApplicationLinkRequest createRequest(Request.MethodType methodType, String url)
            throws CredentialsRequiredException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new ApplicationLinkRequest(methodType, URI.create(url));
        }
        String base = baseUri.toString();
        String separator = base.endsWith("/") || url.startsWith("/") ? "" : "/";
        if (base.endsWith("/") && url.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new ApplicationLinkRequest(methodType, URI.create(base + separator + url));
    }
}
