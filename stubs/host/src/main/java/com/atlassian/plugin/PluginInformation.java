package com.atlassian.plugin;

/**
 * Stand-in for a plug-in's information: its version.
 */
public class PluginInformation {
    private final String version;

    public PluginInformation(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
