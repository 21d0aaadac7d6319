/*
 * Creates and recognises the dynamic web-panel modules for local Jira data panels in the JSD
 * context, using the shared data-panel factory base. Keys start with a JSD-specific prefix that
 * doesMatchDescriptor checks, and the flags mark the context as JSD and not agile. Unlike the
 * other three factories here, it overrides createPluginModuleStructure to build a web-panel
 * structure.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory;

import org.springframework.stereotype.Component;

@Component
public class DataPanelJSDPluginModuleFactory extends AbstractDataPanelPluginModuleFactory<LocalJiraDataPanel> {

    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-jira-data-panel-jsd-";

    @Override
    public boolean doesMatchDescriptor(final ModuleDescriptor md) {
        return md.getKey().startsWith(EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX);
    }


    @Override
    protected String generateKey(final DataPanel dataPanel) {
        return EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX + dataPanel.getId() + "-" + System.currentTimeMillis();
    }

    @Override
    public boolean isJSDPluginModuleContext() {
        return true;
    }

    @Override
    public boolean isAgilePluginModuleContext() {
        return false;
    }

    @Override
    public String createPluginModuleStructure(final LocalJiraDataPanel dataPanel, final int mapId) {
        // Passes the panel and map id unchanged to the inherited web-panel builder.
        return createWebPanelPluginModuleStructure(dataPanel, mapId);
    }


}
