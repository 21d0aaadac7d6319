package com.atlassian.pocketknife.internal.lifecycle.modules;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.pocketknife.api.lifecycle.modules.ModuleRegistrationHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the registration of plug-in modules at run time: the descriptors join the
 * plug-in's modules until their handle is unregistered.
 */
public class DynamicModuleRegistration {

    @SuppressWarnings("rawtypes")
    public ModuleRegistrationHandle registerDescriptors(Plugin plugin, Iterable<ModuleDescriptor> descriptors) {
        List<ModuleDescriptor<?>> registered = new ArrayList<>();
        for (ModuleDescriptor<?> descriptor : descriptors) {
            plugin.addModuleDescriptor(descriptor);
            registered.add(descriptor);
        }
        return new ModuleRegistrationHandle(plugin, registered);
    }
}
