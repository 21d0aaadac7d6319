package com.atlassian.applinks.api;

import java.util.UUID;

/**
 * Stand-in for the id of an application (a linked one or this host): a UUID in text form.
 */
public final class ApplicationId {
    private final String id;

    /** Throws IllegalArgumentException when the text is not a UUID. */
    public ApplicationId(String id) {
        this.id = UUID.fromString(id).toString();
    }

    public String get() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationId && id.equals(((ApplicationId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
