/*
 * Produces data panel modules for local Jira panels in the JSD context, so the base class picks
 * the portal location and the "jsd" target type.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import org.springframework.stereotype.Component;

@Component
public class DataPanelJSDPluginModuleFactory extends AbstractDataPanelPluginModuleFactory<LocalJiraDataPanel> {

    private static final String EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX = "exocet-jira-data-panel-jsd-";

    @Override
    public boolean doesMatchDescriptor(ModuleDescriptor descriptor) {
        // Descriptors are recognised only by the key prefix that generateKey writes.
        return descriptor.getKey().startsWith(EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX);
    }

    protected String generateKey(final DataPanel dataPanel) {
        // Example: panel 12 gives "exocet-jira-data-panel-jsd-12-" followed by the current
        // milliseconds, so keys from different milliseconds differ even for the same panel.
        return EXOCET_DATAPANEL_WEB_PANEL_ID_PREFIX + dataPanel.getId() + "-" + System.currentTimeMillis();

    }

    @Override
    public boolean isJSDPluginModuleContext() {
        // Makes the base class choose JSD_LOCATION and "jsd" as the target type.
        return true;
    }

}
