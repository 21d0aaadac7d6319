package com.atlassian.applinks.api.application.jira;

import com.atlassian.applinks.api.ApplicationType;

/**
 * Stand-in for the application-link kind of an issue tracker of the same make as this host.
 */
public class JiraApplicationType implements ApplicationType {
}
