package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

/**
 * Stand-in for the event that a plug-in has been disabled.
 */
public class PluginDisabledEvent extends PluginEvent {
    public PluginDisabledEvent(Plugin plugin) {
        super(plugin);
    }
}
