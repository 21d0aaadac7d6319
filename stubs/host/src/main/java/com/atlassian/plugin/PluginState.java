package com.atlassian.plugin;

/**
 * Stand-in for the states of a plug-in in the host.
 */
public enum PluginState {
    INSTALLED, ENABLED, DISABLED, UNINSTALLED
}
