package com.atlassian.plugin;

/**
 * Stand-in for a plug-in loaded in the host: key, version and state.
 */
public class Plugin {
    private final String key;
    private final PluginInformation pluginInformation;
    private PluginState pluginState = PluginState.ENABLED;

    public Plugin(String key, String version) {
        this.key = key;
        this.pluginInformation = new PluginInformation(version);
    }

    public String getKey() {
        return key;
    }

    public PluginInformation getPluginInformation() {
        return pluginInformation;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    public void setPluginState(PluginState pluginState) {
        this.pluginState = pluginState;
    }
}
