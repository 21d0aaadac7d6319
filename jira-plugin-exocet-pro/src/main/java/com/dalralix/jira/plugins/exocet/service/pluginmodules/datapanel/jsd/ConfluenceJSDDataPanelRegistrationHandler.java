/*
 * Supplies the inherited module-registration logic with Confluence data panels for the JSD
 * context, with override bodies identical to the agile Confluence handler's. The base class
 * receives the descriptor factory, dynamic registration, plugin module factory, accessor and log
 * service. The Confluence configuration service kept here answers the panel lookups, events are
 * tagged CONFLUENCE_DATAPANEL, and changes are keyed by title.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd;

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
 * Which context it serves depends only on the plugin module factory passed in; none of the
 * overrides here hold anything JSD-specific.
 */
public class ConfluenceJSDDataPanelRegistrationHandler extends ModuleRegistrationHandler<ConfluenceDataPanel> {

    private final ConfluenceDataPanelConfigurationService configurationService;

    public ConfluenceJSDDataPanelRegistrationHandler(final ModuleDescriptorFactory moduleDescriptorFactory,
                                                       final DynamicModuleRegistration dynamicModuleRegistration,
                                                       final ExocetEntityPluginModuleFactory<ConfluenceDataPanel> pluginModuleFactory,
                                                       final PluginAccessor pluginAccessor,
                                                       final ConfluenceDataPanelConfigurationService configurationService,
                                                        final LogConsumerService logConsumerService) {
        super(moduleDescriptorFactory, dynamicModuleRegistration, pluginModuleFactory, pluginAccessor,logConsumerService);
        this.configurationService = configurationService;

    }

    @Override
    public ConfluenceDataPanel getEntity(Integer entityId) {
        // Null when no Confluence panel has this id.
        return this.configurationService.getDataPanelById(entityId).getOrNull();
    }

    @Override
    protected List<ConfluenceDataPanel> getAllEntities() {
        return configurationService.getAllDataPanels();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        // Same item type as the agile Confluence handler, since both read the same Confluence
        // configuration service.
        return ConfigurationEventItemType.CONFLUENCE_DATAPANEL;
    }

    @Override
    protected String getUniqueChangeKey(final ConfluenceDataPanel confluenceDataPanel) {
        // Title only, so no JSD location enters the key, unlike the JSD Jira handler.
        return confluenceDataPanel.getTitle();
    }
}
