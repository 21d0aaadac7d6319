/*
 * Holds the plugin key under which Jira Service Desk is installed.
 */
package com.dalralix.jsd.api;

public interface JSDConstants
{
    public static final String JSD_MAIN_PLUGIN_KEY = "com.atlassian.servicedesk";
}
