package com.atlassian.applinks.host.spi;

import com.atlassian.applinks.api.ApplicationId;

/**
 * Stand-in for this host as seen by application links: its application id (a setting).
 */
public class InternalHostApplication {
    private final ApplicationId id;

    public InternalHostApplication(ApplicationId id) {
        this.id = id;
    }

    public ApplicationId getId() {
        return id;
    }
}
