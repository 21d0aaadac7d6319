package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import org.springframework.stereotype.Component;

@Component
public class LocalDataPanelPluginModuleFactory
        extends AbstractDataPanelPluginModuleFactory<LocalJiraDataPanel> {

    /**
     * doesMatchDescriptor matches on this prefix followed by the panel id, so generated keys must
     * keep it. It differs from the Confluence factory's prefix, and the id keeps the agile and JSD
     * keys that start with it apart, so no factory claims another's modules.
     */
    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-jira-data-panel-";

    @Override
    public boolean doesMatchDescriptor(ModuleDescriptor descriptor) {
        return descriptor.getKey().matches(EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX + "\\d+-\\d+");
    }

    @Override
    protected String generateKey(DataPanel dataPanel) {
        // Appending the current millis makes each generated key differ between calls, for example
        // id 4 gives "exocet-jira-data-panel-4-" plus the millis.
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
