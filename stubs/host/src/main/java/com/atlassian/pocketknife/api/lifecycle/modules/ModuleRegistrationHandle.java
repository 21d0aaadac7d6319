package com.atlassian.pocketknife.api.lifecycle.modules;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the handle of modules registered on a plug-in at run time: unregistering takes
 * them off the plug-in and out of use.
 */
public class ModuleRegistrationHandle {
    private final Plugin plugin;
    private final List<ModuleDescriptor<?>> descriptors;

    public ModuleRegistrationHandle(Plugin plugin, List<ModuleDescriptor<?>> descriptors) {
        this.plugin = plugin;
        this.descriptors = new ArrayList<>(descriptors);
    }

    public void unregister() {
        for (ModuleDescriptor<?> descriptor : descriptors) {
            plugin.removeModuleDescriptor(descriptor);
            descriptor.destroy();
        }
        descriptors.clear();
    }
}
