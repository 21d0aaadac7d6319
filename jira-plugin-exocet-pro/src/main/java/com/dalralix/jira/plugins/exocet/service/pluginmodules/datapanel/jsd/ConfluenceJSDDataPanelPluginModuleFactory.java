/*
 * Creates and recognises the dynamic web-panel modules for Confluence data panels in the JSD
 * context, using the shared data-panel factory base. Its key prefix ends in jsd- so it does not
 * overlap the agile Confluence prefix, and doesMatchDescriptor claims any descriptor whose key
 * starts with it. The flags mark the context as JSD and not agile.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.jsd;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory;

import org.springframework.stereotype.Component;

@Component
public class ConfluenceJSDDataPanelPluginModuleFactory extends AbstractDataPanelPluginModuleFactory<ConfluenceDataPanel> {

    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-confluence-data-panel-jsd-";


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


}
