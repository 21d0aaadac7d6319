package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

/**
 * Stand-in for an event about a plug-in (enabled, disabled, ...).
 */
public class PluginEvent {
    private final Plugin plugin;

    public PluginEvent(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
