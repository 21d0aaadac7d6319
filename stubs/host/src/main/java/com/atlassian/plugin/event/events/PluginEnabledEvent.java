package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

/**
 * Stand-in for the event that a plug-in has been enabled.
 */
public class PluginEnabledEvent extends PluginEvent {
    public PluginEnabledEvent(Plugin plugin) {
        super(plugin);
    }
}
