package com.atlassian.sal.api;

/**
 * Stand-in for the host's choice of URL form: absolute (scheme, host and context path).
 */
public enum UrlMode {
    ABSOLUTE
}
