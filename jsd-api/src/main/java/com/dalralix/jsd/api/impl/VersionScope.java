/*
 * Sorted map from a starting version to a value, used to pick the value whose range covers a given
 * version.
 */
package com.dalralix.jsd.api.impl;

import com.dalralix.jsd.api.JSDVersion;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class VersionScope<T> {
    private SortedMap<JSDVersion, T> versions;

    public VersionScope()
    {
        this.versions = new TreeMap<>();
    }

    public void addScope(JSDVersion version, T beanName)
    {
        versions.put(version, beanName);
    }

    /**
     * Returns the value registered for the highest version not above the given one.
     */
    public T getBeanNameForVersion(JSDVersion version)
    {
        if (version == null)
            return null;
        T previousName = null;
        for (Map.Entry<JSDVersion, T> entry : versions.entrySet())
        {
            // With keys 3.3, 3.10 and 4.0 and version 3.12, the loop passes 3.3 and 3.10, stops at
            // 4.0 and returns the 3.10 value; a version below 3.3 returns null.
            if (version.compareTo(entry.getKey()) < 0)
            {
                return previousName;
            }
            previousName = entry.getValue();
        }
        return previousName;
    }
}
