package com.atlassian.crowd.embedded.api;

/**
 * Stand-in for the directory user behind a host user.
 */
public interface User {
    String getName();

    String getDisplayName();
}
