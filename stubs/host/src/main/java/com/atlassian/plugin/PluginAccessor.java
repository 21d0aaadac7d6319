package com.atlassian.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's plug-in accessor: the plug-ins loaded in this host.
 */
public class PluginAccessor {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getKey(), plugin);
    }

    public Plugin getPlugin(String key) {
        return plugins.get(key);
    }
}
