/*
 * Overrides the generic registration hooks for local Jira panels: id lookup, the full list and the
 * change key all come from one configuration service field, and every other dependency is passed
 * up to the superclass.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventItemType;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.ExocetEntityPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.ModuleRegistrationHandler;

import java.util.List;

/**
 * Supplies local Jira data panels and their change keys to the base registration handler, using
 * the local data panel configuration service.
 */
public class LocalDataPanelRegistrationHandler extends ModuleRegistrationHandler<LocalJiraDataPanel> {

    /**
     * This is the only state this class holds and the sole data source for its overrides. It is
     * final, so it stays fixed after construction.
     */
    private final LocalDataPanelConfigurationService configurationService;

    public LocalDataPanelRegistrationHandler(ModuleDescriptorFactory moduleDescriptorFactory,
                                             DynamicModuleRegistration dynamicModuleRegistration,
                                             ExocetEntityPluginModuleFactory<LocalJiraDataPanel> factory,
                                             PluginAccessor pluginAccessor,
                                             LocalDataPanelConfigurationService configurationService,
                                             LogConsumerService logConsumerService) {
        // The descriptor factory, dynamic registration, module factory, plugin accessor and log
        // service all go to the superclass. Only the local configuration service is kept here.
        super(moduleDescriptorFactory, dynamicModuleRegistration, factory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;
    }

    @Override
    public LocalJiraDataPanel getEntity(Integer id) {
        // getOrNull yields null when no panel has this id.
        return this.configurationService.getDataPanelById(id).getOrNull();
    }

    @Override
    protected List<LocalJiraDataPanel> getAllEntities() {
        // Returns the service's list unchanged, with no filtering or copying in this class.
        return this.configurationService.getAllDataPanels();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        // Marks configuration items of type DATAPANEL as the ones this handler owns.
        return ConfigurationEventItemType.DATAPANEL;
    }

    @Override
    protected String getUniqueChangeKey(LocalJiraDataPanel entity) {
        // Builds title, slash, location enum name(), so a panel titled Notes with location name Y
        // gives Notes/Y. A null title is appended as the text null, and equal titles at one
        // location give equal keys.
        StringBuilder sb = new StringBuilder();
        sb.append(entity.getTitle()).append("/").append(entity.getLocation().name());
        return sb.toString();
    }
}
