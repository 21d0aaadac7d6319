package com.atlassian.applinks.api;

/**
 * Stand-in for the host's failure to load an application link whose kind is not installed.
 */
public class TypeNotInstalledException extends Exception {
    public TypeNotInstalledException(String message) {
        super(message);
    }
}
