package com.atlassian.upm.license.storage.lib;

/**
 * Stand-in for the failure to reach the plug-in manager that stores a plug-in's licence.
 */
public class PluginLicenseStoragePluginUnresolvedException extends Exception {
    public PluginLicenseStoragePluginUnresolvedException(String message) {
        super(message);
    }
}
