package com.atlassian.plugin;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a plug-in loaded in the host: key, version, state and its modules.
 */
public class Plugin {
    private final String key;
    private final PluginInformation pluginInformation;
    private PluginState pluginState = PluginState.ENABLED;
    private final List<ModuleDescriptor<?>> moduleDescriptors = new CopyOnWriteArrayList<>();

    public Plugin(String key, String version) {
        this.key = key;
        this.pluginInformation = new PluginInformation(version);
    }

    public String getKey() {
        return key;
    }

    public PluginInformation getPluginInformation() {
        return pluginInformation;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    public void setPluginState(PluginState pluginState) {
        this.pluginState = pluginState;
    }

    /**
     * The stand-in loads every plug-in on one class path, so the calling class's loader finds the
     * plug-in's classes.
     */
    public Class<?> loadClass(String className, Class<?> callingClass) throws ClassNotFoundException {
        return Class.forName(className, true, callingClass.getClassLoader());
    }

    public Collection<ModuleDescriptor<?>> getModuleDescriptors() {
        return Collections.unmodifiableList(moduleDescriptors);
    }

    public void addModuleDescriptor(ModuleDescriptor<?> moduleDescriptor) {
        moduleDescriptors.add(moduleDescriptor);
    }

    public void removeModuleDescriptor(ModuleDescriptor<?> moduleDescriptor) {
        moduleDescriptors.remove(moduleDescriptor);
    }
}
