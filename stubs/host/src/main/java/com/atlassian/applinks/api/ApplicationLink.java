package com.atlassian.applinks.api;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for a link from this host to another application: its id, kind, name, the URL shown
 * to users, the URL that requests go to, and the user (name and password) that the requests are
 * signed as with HTTP basic authentication.
 */
public class ApplicationLink {
    private final ApplicationId id;
    private final ApplicationType type;
    private final String name;
    private final URI displayUrl;
    private final URI rpcUrl;
    private final String userName;
    private final String password;

    public ApplicationLink(ApplicationId id, ApplicationType type, String name, URI displayUrl, URI rpcUrl, String userName,
                           String password) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.displayUrl = displayUrl;
        this.rpcUrl = rpcUrl;
        this.userName = userName;
        this.password = password;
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

    /** A factory of requests sent to this link's URL, signed as the link's user. */
    public ApplicationLinkRequestFactory createAuthenticatedRequestFactory() {
        String credentials = userName + ":" + password;
        return new ApplicationLinkRequestFactory(rpcUrl,
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    }
}
