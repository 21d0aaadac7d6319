package com.atlassian.jira.util.collect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's map helpers: a fixed map of one entry.
 */
public final class MapBuilder {
    private MapBuilder() {
    }

    public static <K, V> Map<K, V> build(K key, V value) {
        Map<K, V> map = new LinkedHashMap<>();
        map.put(key, value);
        return Collections.unmodifiableMap(map);
    }
}
