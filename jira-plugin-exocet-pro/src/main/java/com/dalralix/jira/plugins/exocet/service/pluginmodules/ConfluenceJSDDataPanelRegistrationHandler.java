/*
 * Registers Confluence data panels for the JSD context through the base handler. It uses the same
 * configuration service and the same CONFLUENCE_DATAPANEL event type as the non-JSD Confluence
 * handler, but builds its change key differently.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventItemType;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

public class ConfluenceJSDDataPanelRegistrationHandler extends ModuleRegistrationHandler<ConfluenceDataPanel> {

    /**
     * Supplies both the single-panel lookup and the full list.
     */
    private final ConfluenceDataPanelConfigurationService configurationService;

    public ConfluenceJSDDataPanelRegistrationHandler(
            final ModuleDescriptorFactory moduleDescriptorFactory,
            final DynamicModuleRegistration dynamicModuleRegistration,
            final ExocetEntityPluginModuleFactory<ConfluenceDataPanel> factory,
            final PluginAccessor pluginAccessor,
            final ConfluenceDataPanelConfigurationService configurationService,
            final LogConsumerService logConsumerService) {
        super(moduleDescriptorFactory, dynamicModuleRegistration, factory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;
    }

    /**
     * The lookup result is cast, so a panel of another type under this id would throw
     * ClassCastException; an empty result gives null.
     */
    @Override
    public ConfluenceDataPanel getEntity(final Integer id) {
        return (ConfluenceDataPanel) configurationService.getDataPanelById(id).getOrNull();
    }

    @Override
    protected List<ConfluenceDataPanel> getAllEntities() {
        return configurationService.getAllDataPanels();
    }

    /**
     * This matches the non-JSD Confluence handler, so the two handlers claim the same events.
     */
    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        return ConfigurationEventItemType.CONFLUENCE_DATAPANEL;
    }

    /**
     * Only the title is used, unlike the non-JSD handler's title/location key: panels with the
     * same title get the same key even if their locations differ.
     */
    @Override
    protected String getUniqueChangeKey(ConfluenceDataPanel entity) {
        return entity.getTitle();
    }

}
