package com.atlassian.applinks.api;

/**
 * Stand-in for the kind of application at the other end of an application link.
 */
public interface ApplicationType {
}
