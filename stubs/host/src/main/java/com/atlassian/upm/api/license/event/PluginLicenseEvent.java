package com.atlassian.upm.api.license.event;

/**
 * Stand-in for the event that a plug-in's licence has changed.
 */
public class PluginLicenseEvent {
    private final String pluginKey;

    public PluginLicenseEvent(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public String getPluginKey() {
        return pluginKey;
    }
}
