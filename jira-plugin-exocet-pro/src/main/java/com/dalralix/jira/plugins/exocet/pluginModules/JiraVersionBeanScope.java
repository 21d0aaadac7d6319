/*
 * Maps minimum versions to bean names and picks, for a given version, the name registered under
 * the highest key not above it.
 */
package com.dalralix.jira.plugins.exocet.pluginModules;

import com.dalralix.jsd.api.JSDVersion;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Here we link a JIRA version to a bean scope.
 * For exemple Jira 6.4 is included (>=) in 6 beans scope.
 */
public class JiraVersionBeanScope {

    private SortedMap<JSDVersion, String> versions;

    public JiraVersionBeanScope() {
        versions = new TreeMap<>();
    }


    public void addScope(JSDVersion version, String beanName) {
        // Registering an equal version twice keeps the later name.
        versions.put(version, beanName);
    }

    /**
     * Walks the keys in ascending order and stops at the first key above the version. For example,
     * with 7.0 and 8.0 registered, 7.5 gets the 7.0 name, 9.1 gets the 8.0 name and 6.4 gets null.
     */
    public String getBeanNameForVersion(JSDVersion version) {
        if (version == null) {
            return null;
        }
        String previousName = null;
        for (Map.Entry<JSDVersion, String> entry : versions.entrySet()) {
            if (version.compareTo(entry.getKey()) < 0) {
                return previousName;
            }
            previousName = entry.getValue();
        }

        return previousName;
    }
}
