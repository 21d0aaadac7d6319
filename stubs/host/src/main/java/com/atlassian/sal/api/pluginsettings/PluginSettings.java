package com.atlassian.sal.api.pluginsettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for one set of plug-in settings kept by the host: values by key, in memory.
 */
public class PluginSettings {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    /** Stores the value (null removes the key) and returns the value stored before. */
    public Object put(String key, Object value) {
        return value == null ? values.remove(key) : values.put(key, value);
    }

    /** Removes the key and returns the value stored before. */
    public Object remove(String key) {
        return values.remove(key);
    }
}
