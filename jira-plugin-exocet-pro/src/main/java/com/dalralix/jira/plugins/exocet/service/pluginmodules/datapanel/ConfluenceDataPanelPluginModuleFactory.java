package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;

import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelPluginModuleFactory
        extends AbstractDataPanelPluginModuleFactory<ConfluenceDataPanel> {

    /**
     * doesMatchDescriptor matches on this prefix followed by the panel id, so every key from
     * generateKey must start with it. It differs from the local factory's "exocet-jira-data-panel-"
     * prefix, and the id keeps the agile and JSD keys that start with it apart, so no factory
     * claims another's modules.
     */
    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-confluence-data-panel-";

    @Override
    public boolean doesMatchDescriptor(ModuleDescriptor descriptor) {
        return descriptor.getKey().matches(EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX + "\\d+-\\d+");
    }

    @Override
    protected String generateKey(DataPanel dataPanel) {
        // The millisecond suffix makes each generated key differ between calls, for example id 7
        // gives "exocet-confluence-data-panel-7-" followed by the current millis.
        return EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX + dataPanel.getId() + "-" + System.currentTimeMillis();
    }

    @Override
    public boolean isJSDPluginModuleContext() {
        return false;
    }

    @Override
    public boolean isAgilePluginModuleContext() {
        return false;
    }


}
