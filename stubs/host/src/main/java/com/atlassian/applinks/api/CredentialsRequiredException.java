package com.atlassian.applinks.api;

/**
 * Stand-in for the host's refusal to build an authenticated request when the user has no
 * credentials for the linked application.
 */
public class CredentialsRequiredException extends Exception {
    public CredentialsRequiredException(String message) {
        super(message);
    }
}
