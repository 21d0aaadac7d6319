/*
 * Supplies the inherited module-registration logic with local Jira data panels for the JSD
 * context. The base class receives the descriptor factory, dynamic registration, plugin module
 * factory, accessor and log service. The local data-panel configuration service kept here answers
 * the panel lookups, and events are tagged DATAPANEL. Unlike the other handlers, its change key
 * adds the JSD location when the panel is shown in JSD.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd;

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

public class DataPanelJSDRegistrationHandler extends ModuleRegistrationHandler<LocalJiraDataPanel> {

    private final LocalDataPanelConfigurationService configurationService;

    public DataPanelJSDRegistrationHandler(final ModuleDescriptorFactory moduleDescriptorFactory,
                                             final DynamicModuleRegistration dynamicModuleRegistration,
                                             final ExocetEntityPluginModuleFactory<LocalJiraDataPanel> pluginModuleFactory,
                                             final PluginAccessor pluginAccessor,
                                             final LocalDataPanelConfigurationService configurationService,
                                             final LogConsumerService logConsumerService) {
        super(moduleDescriptorFactory, dynamicModuleRegistration, pluginModuleFactory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;

    }

    @Override
    public LocalJiraDataPanel getEntity(Integer entityId) {
        // Null when no local panel has this id.
        return this.configurationService.getDataPanelById(entityId).getOrNull();
    }

    @Override
    protected List<LocalJiraDataPanel> getAllEntities() {
        return configurationService.getAllDataPanels();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        return ConfigurationEventItemType.DATAPANEL;
    }

    @Override
    protected String getUniqueChangeKey(final LocalJiraDataPanel entity) {
        // A panel titled Orders gives Orders when it is hidden from JSD, and Orders/ followed by
        // the location constant's name when it is shown. Toggling showInJSD or moving the panel
        // therefore changes the key.
        final StringBuilder changeKey = new StringBuilder();
        changeKey.append(entity.getTitle());
        // getLocationJSD is read only inside this branch, so a panel hidden from JSD needs no
        // location.
        if (entity.isShowInJSD()) {
            changeKey.append("/").append(entity.getLocationJSD().name());
        }
        return changeKey.toString();
    }

}
