/*
 * Supplies the inherited module-registration logic with Confluence data panels for the agile
 * context. The constructor hands the descriptor factory, dynamic registration, plugin module
 * factory, accessor and log service to the base class, and keeps the Confluence configuration
 * service here. The overrides read one panel or all panels from that service, tag events as
 * CONFLUENCE_DATAPANEL, and use the panel title as the change key.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventItemType;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.ExocetEntityPluginModuleFactory;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.ModuleRegistrationHandler;

import java.util.List;

/**
 * Carries no Spring stereotype, unlike the factories, so its plugin module factory arrives only
 * through the constructor.
 */
public class ConfluenceAgileDataPanelRegistrationHandler extends ModuleRegistrationHandler<ConfluenceDataPanel> {

    private final ConfluenceDataPanelConfigurationService configurationService;

    public ConfluenceAgileDataPanelRegistrationHandler(final ModuleDescriptorFactory moduleDescriptorFactory,
                                                       final DynamicModuleRegistration dynamicModuleRegistration,
                                                       final ExocetEntityPluginModuleFactory<ConfluenceDataPanel> pluginModuleFactory,
                                                       final PluginAccessor pluginAccessor,
                                                       final ConfluenceDataPanelConfigurationService configurationService,
                                                       final LogConsumerService logConsumerService) {
        super(moduleDescriptorFactory, dynamicModuleRegistration, pluginModuleFactory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;

    }

    @Override
    public ConfluenceDataPanel getEntity(Integer entityId) {
        // getOrNull turns the optional lookup into null when no Confluence panel has this id, so
        // callers must handle a null result.
        return this.configurationService.getDataPanelById(entityId).getOrNull();
    }

    @Override
    protected List<ConfluenceDataPanel> getAllEntities() {
        return configurationService.getAllDataPanels();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        return ConfigurationEventItemType.CONFLUENCE_DATAPANEL;
    }

    @Override
    protected String getUniqueChangeKey(final ConfluenceDataPanel confluenceDataPanel) {
        // Only the title counts, so edits to other fields leave the key unchanged and two panels
        // with equal titles share one key.
        return confluenceDataPanel.getTitle();
    }

}
