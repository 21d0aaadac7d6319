/*
 * Supplies the operations menu template with the clone button label taken from the operations
 * configuration.
 */
package com.dalralix.jira.plugins.exocet.webpanel;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.ContextProvider;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;

import java.util.Map;

public class OperationsMenuContextProvider implements ContextProvider {

    private final OperationConfigurationService configurationService;
    /**
     * Context key under which the template finds the clone label.
     */
    public static final String CLONE_LABEL_BTN = "cloneBtnLabel";

    public OperationsMenuContextProvider(OperationConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /**
     * Takes no module parameters; all data comes from the configuration service.
     */
    @Override
    public void init(Map<String, String> params) throws PluginParseException {

    }

    @Override
    public Map<String, Object> getContextMap(Map context) {
        // Configuration is read on every call, so label changes show on the next render without
        // caching here.
        final OperationsConfiguration operationsConfiguration = this.configurationService.getOperationsConfiguration();
        final String menuCloneLabel = operationsConfiguration.getMenuCloneLabel();
        context.put(CLONE_LABEL_BTN, menuCloneLabel);
        return context;
    }
}
