/*
 * Registers local Jira data panels for the JSD context through the base handler. Panels come from
 * the local data panel configuration service, and the handler claims DATAPANEL configuration
 * events.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventItemType;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

public class DataPanelJSDRegistrationHandler extends ModuleRegistrationHandler<LocalJiraDataPanel> {

    /**
     * Supplies both the single-panel lookup and the full list.
     */
    private final LocalDataPanelConfigurationService configurationService;

    public DataPanelJSDRegistrationHandler(
            final ModuleDescriptorFactory moduleDescriptorFactory,
            final DynamicModuleRegistration dynamicModuleRegistration,
            final ExocetEntityPluginModuleFactory<LocalJiraDataPanel> factory,
            final PluginAccessor pluginAccessor,
            final LocalDataPanelConfigurationService configurationService,
            final LogConsumerService logConsumerService) {
        super(moduleDescriptorFactory, dynamicModuleRegistration, factory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;
    }

    /**
     * The lookup result is cast, so a panel of another type under this id would throw
     * ClassCastException; an empty result gives null.
     */
    @Override
    public LocalJiraDataPanel getEntity(final Integer id) {
        return (LocalJiraDataPanel) configurationService.getDataPanelById(id).getOrNull();
    }

    @Override
    protected List<LocalJiraDataPanel> getAllEntities() {
        return configurationService.getAllDataPanels();
    }

    /**
     * DATAPANEL rather than CONFLUENCE_DATAPANEL, so this handler claims local panel events.
     */
    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        return ConfigurationEventItemType.DATAPANEL;
    }

    /**
     * Only the title is used, so a change to the location alone gives the same key; a null title
     * returns null.
     */
    @Override
    protected String getUniqueChangeKey(LocalJiraDataPanel entity) {
        return entity.getTitle();
    }

}
