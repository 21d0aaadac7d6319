/*
 * Registers Confluence data panels as dynamic plugin modules by handing the base handler the
 * entity lookups it needs. Entities come from the Confluence data panel configuration service, and
 * the handler claims CONFLUENCE_DATAPANEL configuration events.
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

public class ConfluenceDataPanelRegistrationHandler extends ModuleRegistrationHandler<ConfluenceDataPanel> {

    /**
     * Supplies both the single-panel lookup and the full list.
     */
    private final ConfluenceDataPanelConfigurationService configurationService;

    public ConfluenceDataPanelRegistrationHandler(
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
     * The lookup result is cast, so a non-Confluence panel under this id would throw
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
     * The JSD variant of this handler returns the same item type.
     */
    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        return ConfigurationEventItemType.CONFLUENCE_DATAPANEL;
    }

    /**
     * Combines title and location name, e.g. "Specs/ISSUE_VIEW_RIGHT", so changing either field
     * gives a different key; a null title appears as "null".
     */
    @Override
    protected String getUniqueChangeKey(ConfluenceDataPanel entity) {
        StringBuilder builder = new StringBuilder();
        builder.append(entity.getTitle()).append("/").append(entity.getLocation().name());
        return builder.toString();
    }

}
