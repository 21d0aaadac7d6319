package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;

/**
 * Creates a plugin module for the given source operation/panel/etc...
 *
 */
public interface ExocetEntityPluginModuleFactory<T extends ExocetEntity>
{

    /**
     * Builds the module structure, as a String, for entity t placed at the given index.
     */
    String createPluginModuleStructure(T t, int index);

    /**
     * Check whether a module descriptor is matching this factory
     *
     * @param descriptor the descriptor to check
     *
     * @return true if matching
     */
    boolean doesMatchDescriptor(final ModuleDescriptor descriptor);

    boolean isJSDPluginModuleContext();

    boolean isAgilePluginModuleContext();
}
