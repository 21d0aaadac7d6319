package com.atlassian.applinks.api.application.confluence;

import com.atlassian.applinks.api.ApplicationType;

/**
 * Stand-in for the application-link kind of a wiki of the same maker as this host.
 */
public class ConfluenceApplicationType implements ApplicationType {
}
