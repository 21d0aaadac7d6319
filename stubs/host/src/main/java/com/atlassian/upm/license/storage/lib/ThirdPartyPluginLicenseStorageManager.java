package com.atlassian.upm.license.storage.lib;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.net.URI;

/**
 * Stand-in for the licence storage of one plug-in kept by the host's plug-in manager: the licence
 * comes from that plug-in's licence manager, once the plug-in manager is installed.
 */
public class ThirdPartyPluginLicenseStorageManager {
    /** Key of the host's plug-in manager plug-in. */
    public static final String PLUGIN_MANAGER_KEY = "com.atlassian.upm.atlassian-universal-plugin-manager-plugin";

    private final PluginLicenseManager pluginLicenseManager;
    private final PluginAccessor pluginAccessor;
    private final ApplicationProperties applicationProperties;

    public ThirdPartyPluginLicenseStorageManager(PluginLicenseManager pluginLicenseManager, PluginAccessor pluginAccessor,
            ApplicationProperties applicationProperties) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.pluginAccessor = pluginAccessor;
        this.applicationProperties = applicationProperties;
    }

    public String getPluginKey() {
        return pluginLicenseManager.getPluginKey();
    }

    /** Throws PluginLicenseStoragePluginUnresolvedException when the plug-in manager is not installed. */
    public Option<PluginLicense> getLicense() throws PluginLicenseStoragePluginUnresolvedException {
        if (pluginAccessor.getPlugin(PLUGIN_MANAGER_KEY) == null) {
            throw new PluginLicenseStoragePluginUnresolvedException("The plug-in manager is not installed");
        }
        return pluginLicenseManager.getLicense();
    }

    /** The plug-in manager's page for this plug-in. */
    public URI getPluginManagementUri() {
        return URI.create(applicationProperties.getBaseUrl() + "/plugins/servlet/upm#manage/" + getPluginKey());
    }
}
