/*
 * Maps a version to a resource path. The TreeMap keeps the thresholds in ascending Version order,
 * and the lookup returns the value of the greatest threshold not above the given version, or null
 * if the version is below every threshold or none were added.
 */
package com.dalralix.jira.plugins.exocet.loader;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class JiraVersionBeanScope {
    private SortedMap<Version, String> versions = new TreeMap<Version, String>();
    
    public void addScope(final Version scopeStart, String beanName) {
        versions.put(scopeStart, beanName);
    }
    
    public String getBeanNameForVersion(final Version version) {
        if (version == null) {
            return null;
        }
        String previousName = null;
        
        for (Map.Entry<Version, String> versionScope : versions.entrySet()) {
            if (version.compareTo(versionScope.getKey()) < 0) {
                return previousName;
            }
            previousName = versionScope.getValue();
        }

        return previousName;
    }
}
