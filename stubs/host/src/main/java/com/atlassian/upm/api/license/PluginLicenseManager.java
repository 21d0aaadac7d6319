package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseEvent;
import com.atlassian.upm.api.util.Option;

/**
 * Stand-in for the plug-in manager's licence manager of one plug-in. It answers "no licence":
 * the host grants none; only tests set one, which is told to the licence event listeners.
 */
public class PluginLicenseManager {
    private final String pluginKey;
    private final PluginLicenseEventRegistry eventRegistry;
    private volatile PluginLicense license;

    public PluginLicenseManager(String pluginKey, PluginLicenseEventRegistry eventRegistry) {
        this.pluginKey = pluginKey;
        this.eventRegistry = eventRegistry;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public Option<PluginLicense> getLicense() {
        return Option.option(license);
    }

    /** For tests only: sets (or with null removes) the plug-in's licence. */
    public void setLicense(PluginLicense license) {
        this.license = license;
        eventRegistry.publish(new PluginLicenseEvent(pluginKey));
    }
}
