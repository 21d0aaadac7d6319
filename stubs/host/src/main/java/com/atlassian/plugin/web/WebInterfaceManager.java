package com.atlassian.plugin.web;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.PluginAccessor;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's web interface manager: the modules of the enabled plug-ins that pages
 * show, read once and kept until refreshed.
 */
public class WebInterfaceManager {
    private final PluginAccessor pluginAccessor;
    private volatile List<ModuleDescriptor<?>> webFragments;

    public WebInterfaceManager(PluginAccessor pluginAccessor) {
        this.pluginAccessor = pluginAccessor;
    }

    /** The modules in use of the enabled plug-ins, as read at the last refresh. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ModuleDescriptor<?>> getWebFragments() {
        List<ModuleDescriptor<?>> fragments = webFragments;
        if (fragments == null) {
            fragments = Collections.unmodifiableList(
                    (List) pluginAccessor.getEnabledModuleDescriptorsByClass(ModuleDescriptor.class));
            webFragments = fragments;
        }
        return fragments;
    }

    /** Drops the modules read before, so that added or removed modules show. */
    public void refresh() {
        webFragments = null;
    }
}
