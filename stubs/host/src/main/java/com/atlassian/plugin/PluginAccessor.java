package com.atlassian.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's plug-in accessor: the plug-ins loaded in this host.
 */
public class PluginAccessor {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getKey(), plugin);
    }

    public Plugin getPlugin(String key) {
        return plugins.get(key);
    }

    public Collection<Plugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /** The modules in use, of the given descriptor class, of the enabled plug-ins. */
    public <D> List<D> getEnabledModuleDescriptorsByClass(Class<D> descriptorClass) {
        List<D> result = new ArrayList<>();
        for (Plugin plugin : plugins.values()) {
            if (plugin.getPluginState() == PluginState.ENABLED) {
                for (ModuleDescriptor<?> descriptor : plugin.getModuleDescriptors()) {
                    if (descriptor.isEnabled() && descriptorClass.isInstance(descriptor)) {
                        result.add(descriptorClass.cast(descriptor));
                    }
                }
            }
        }
        return result;
    }
}
