/*
 * Shows the clone operation only when the licence is valid and the stored operations configuration
 * has the clone menu enabled; init takes no parameters and nothing is kept between calls.
 */
package com.dalralix.jira.plugins.exocet.webpanel.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;

import java.util.Map;

public class ShouldShowCloneOperationCondition implements Condition {

    private final ExocetAccessValidationService accessValidationService;
    private final OperationConfigurationService configurationService;

    public ShouldShowCloneOperationCondition(OperationConfigurationService configurationService, ExocetAccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
        this.configurationService = configurationService;
    }

    @Override
    public void init(Map<String, String> parameters) throws PluginParseException {
    }

    @Override
    public boolean shouldDisplay(Map<String, Object> velocityParams) {

        // The configuration is loaded on every call, before the licence is tested, so the lookup
        // runs even when the licence turns out to be invalid; both conditions must hold to return
        // true.
        OperationsConfiguration operationsConfiguration = configurationService.getOperationsConfiguration();

        if (accessValidationService.isLicenceValid() && operationsConfiguration.isMenuCloneEnabled()) {
            return true;
        }
        return false;

    }
}
