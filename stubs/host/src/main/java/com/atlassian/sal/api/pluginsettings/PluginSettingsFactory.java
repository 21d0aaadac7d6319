package com.atlassian.sal.api.pluginsettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's plug-in settings factory: the global settings and one set of settings
 * per key, the same set each time the same key is asked for.
 */
public class PluginSettingsFactory {
    private final PluginSettings globalSettings = new PluginSettings();
    private final Map<String, PluginSettings> settingsByKey = new ConcurrentHashMap<>();

    public PluginSettings createGlobalSettings() {
        return globalSettings;
    }

    /** The settings for the key; a null key gives the global settings. */
    public PluginSettings createSettingsForKey(String key) {
        return key == null ? globalSettings : settingsByKey.computeIfAbsent(key, k -> new PluginSettings());
    }
}
