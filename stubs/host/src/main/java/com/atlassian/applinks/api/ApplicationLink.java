package com.atlassian.applinks.api;

import java.net.URI;

/**
 * Stand-in for a link from this host to another application: its id, kind, name, the URL shown
 * to users and the URL that requests go to.
 */
public class ApplicationLink {
    private final ApplicationId id;
    private final ApplicationType type;
    private final String name;
    private final URI displayUrl;
    private final URI rpcUrl;

    public ApplicationLink(ApplicationId id, ApplicationType type, String name, URI displayUrl, URI rpcUrl) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.displayUrl = displayUrl;
        this.rpcUrl = rpcUrl;
    }

    public ApplicationId getId() {
        return id;
    }

    public ApplicationType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public URI getDisplayUrl() {
        return displayUrl;
    }

    public URI getRpcUrl() {
        return rpcUrl;
    }

    /** A factory of requests sent to this link's URL. */
    public ApplicationLinkRequestFactory createAuthenticatedRequestFactory() {
        return new ApplicationLinkRequestFactory(rpcUrl);
    }
}
