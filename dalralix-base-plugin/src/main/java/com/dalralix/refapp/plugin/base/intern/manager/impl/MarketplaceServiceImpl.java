/*
 * Reports whether the installed plugin manager (UPM) is new enough for its licensing. It looks the
 * plugin up by key through the PluginAccessor and compares its version with a fixed minimum. A
 * missing plugin, or any exception while reading either version, gives false.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.upm.osgi.Version;
import com.atlassian.upm.osgi.impl.Versions;
import com.dalralix.refapp.plugin.base.intern.manager.IMarketplaceService;

import org.apache.log4j.Logger;

public class MarketplaceServiceImpl implements IMarketplaceService {

    private static final Logger LOG = Logger.getLogger(MarketplaceServiceImpl.class);
    private final PluginAccessor pluginAccessor;

    public MarketplaceServiceImpl(final PluginAccessor aPluginAccessor) {
        pluginAccessor = aPluginAccessor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUpmLicensingAware() {
        final Plugin plugin = pluginAccessor.getPlugin("com.atlassian.upm.atlassian-universal-plugin-manager-plugin");
        if (plugin == null) {
            return false;
        }

        try {
            final Version upmVersion = Versions.fromPlugin(plugin, false /*strict*/);
            final Version requiredVersion = Versions.fromString("2.0.1", false /*strict*/);
            // True when the installed version is at least 2.0.1: version 2.0.1 itself passes and
            // 2.0.0 fails. Both versions are parsed non-strictly.
            return requiredVersion.compareTo(upmVersion) <= 0;
        } catch (Exception e) {
            LOG.debug("Error while detecting UPM version", e);
        }

        return false;

    }

}
