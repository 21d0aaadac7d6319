/*
 * Creates and recognises the dynamic web-panel modules for local Jira data panels in the agile
 * context, using the shared data-panel factory base. Its key prefix differs from the Confluence
 * and JSD prefixes, so among these factories only this one claims the keys its generateKey
 * produces. The flags mark the context as agile and not JSD.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory;

import org.springframework.stereotype.Component;

@Component
public class DataPanelAgilePluginModuleFactory extends AbstractDataPanelPluginModuleFactory<LocalJiraDataPanel> {

    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-jira-data-panel-agile-";


    @Override
    public boolean doesMatchDescriptor(final ModuleDescriptor md) {
        return md.getKey().startsWith(EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX);

    }

    @Override
    protected String generateKey(final DataPanel dataPanel) {
        // Panel id 3 yields the prefix, then 3-, then the current epoch milliseconds.
        return EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX + dataPanel.getId() + "-" + System.currentTimeMillis();
    }

    @Override
    public boolean isJSDPluginModuleContext() {
        return false;
    }

    @Override
    public boolean isAgilePluginModuleContext() {
        return true;
    }

}
