/*
 * Supplies the inherited module-registration logic with local Jira data panels for the agile
 * context. The base class receives the descriptor factory, dynamic registration, plugin module
 * factory, accessor and log service. The local data-panel configuration service kept here answers
 * the single-panel and all-panel lookups, events are tagged DATAPANEL, and changes are keyed by
 * title alone.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile;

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

public class DataPanelAgileRegistrationHandler extends ModuleRegistrationHandler<LocalJiraDataPanel> {

    private final LocalDataPanelConfigurationService configurationService;

    public DataPanelAgileRegistrationHandler(final ModuleDescriptorFactory moduleDescriptorFactory,
                                       final DynamicModuleRegistration dynamicModuleRegistration,
                                       final ExocetEntityPluginModuleFactory<LocalJiraDataPanel> pluginModuleFactory,
                                       final PluginAccessor pluginAccessor,
                                       final LocalDataPanelConfigurationService configurationService,
                                       final LogConsumerService logConsumerService) {
        super(moduleDescriptorFactory, dynamicModuleRegistration, pluginModuleFactory, pluginAccessor,logConsumerService);
        this.configurationService = configurationService;

    }

    @Override
    public LocalJiraDataPanel getEntity(Integer entityId) {
        // Returns null when no local panel has the id, via getOrNull on the optional lookup.
        return this.configurationService.getDataPanelById(entityId).getOrNull();
    }

    @Override
    protected List<LocalJiraDataPanel> getAllEntities() {
        return configurationService.getAllDataPanels();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        // DATAPANEL, not CONFLUENCE_DATAPANEL, so this handler and the JSD Jira handler share one
        // item type.
        return ConfigurationEventItemType.DATAPANEL;
    }

    @Override
    protected String getUniqueChangeKey(final LocalJiraDataPanel localJiraDataPanel) {
        // Unlike the JSD Jira handler, the JSD location plays no part here, so only a title change
        // alters the key.
        return localJiraDataPanel.getTitle();
    }

}
