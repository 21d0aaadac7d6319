/*
 * Creates and recognises the dynamic web-panel modules for Confluence data panels shown in the
 * agile context, using the shared data-panel factory base. generateKey builds each module key from
 * a fixed prefix, and doesMatchDescriptor claims every descriptor whose key starts with that
 * prefix. The two flags mark the context as agile and not JSD.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.agile;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory;

import org.springframework.stereotype.Component;

@Component
public class ConfluenceAgileDataPanelPluginModuleFactory extends AbstractDataPanelPluginModuleFactory<ConfluenceDataPanel> {

    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-confluence-data-panel-agile-";

    @Override
    public boolean doesMatchDescriptor(final ModuleDescriptor md) {
        return md.getKey().startsWith(EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX);

    }

    @Override
    protected String generateKey(final DataPanel dataPanel) {
        // Panel id 7 yields the prefix, then 7-, then the current epoch milliseconds.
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
