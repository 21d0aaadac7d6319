/*
 * Overrides the generic registration hooks for Confluence panels: id lookup, the full list and the
 * change key all read the one configuration service field, while every other dependency goes
 * straight to the superclass.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel;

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
 * Supplies Confluence data panels and their change keys to the base registration handler, using
 * the Confluence data panel configuration service.
 */
public class ConfluenceDataPanelRegistrationHandler extends ModuleRegistrationHandler<ConfluenceDataPanel> {

    /**
     * This is the only state this class holds and the sole data source for its overrides. It is
     * final, so it stays fixed after construction.
     */
    private final ConfluenceDataPanelConfigurationService configurationService;

    public ConfluenceDataPanelRegistrationHandler(ModuleDescriptorFactory moduleDescriptorFactory,
                                                  DynamicModuleRegistration dynamicModuleRegistration,
                                                  ExocetEntityPluginModuleFactory<ConfluenceDataPanel> factory,
                                                  PluginAccessor pluginAccessor,
                                                  ConfluenceDataPanelConfigurationService configurationService,
                                                  LogConsumerService logConsumerService) {
        // The descriptor factory, dynamic registration, module factory, plugin accessor and log
        // service are all handed to the superclass. Only the configuration service stays here.
        super(moduleDescriptorFactory, dynamicModuleRegistration, factory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;
    }

    @Override
    public ConfluenceDataPanel getEntity(Integer id) {
        // getOrNull yields null when no panel has this id.
        return this.configurationService.getDataPanelById(id).getOrNull();
    }

    @Override
    protected List<ConfluenceDataPanel> getAllEntities() {
        // Hands back the service's list as is, with no filtering or copying in this class.
        return this.configurationService.getAllDataPanels();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType() {
        // Marks configuration items of type CONFLUENCE_DATAPANEL as the ones this handler owns.
        return ConfigurationEventItemType.CONFLUENCE_DATAPANEL;
    }

    @Override
    protected String getUniqueChangeKey(ConfluenceDataPanel entity) {
        // Joins the title and the location's enum name() with a slash, so a panel titled Specs
        // whose location name is X yields Specs/X. Two panels that share both title and location
        // get the same key.
        StringBuilder sb = new StringBuilder();
        sb.append(entity.getTitle()).append("/").append(entity.getLocation().name());
        return sb.toString();
    }

}
