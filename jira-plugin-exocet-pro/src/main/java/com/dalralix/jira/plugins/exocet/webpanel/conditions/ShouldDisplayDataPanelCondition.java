/*
 * Gates each configured data panel in two steps: Jira calls init with the panel's parameters,
 * which stores the panel id and target type, and then calls shouldDisplay on each render.
 * shouldDisplay checks the licence and dispatches on the target type to one of six
 * DataPanelContentService checks. The three local types ask whether the panel belongs in the issue
 * view, the service desk portal or the agile view, and the three Confluence types ask whether
 * there are pages to show. An unrecognised or missing target type hides the panel.
 */
package com.dalralix.jira.plugins.exocet.webpanel.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelContentService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Map;

import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_AGILE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_JSD_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.DATA_PANEL_ID_PARAM;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_AGILE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_JSD_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.TARGET_TYPE_PARAM;

public class ShouldDisplayDataPanelCondition implements Condition {

    private final ExocetAccessValidationService accessValidationService;
    private final DataPanelContentService dataPanelContentService;
    private final LogConsumerService logConsumerService;
    /**
     * Both fields are set only by init; if the id cannot be parsed, neither is assigned and both
     * stay null.
     */
    private Integer dataPanelId;
    private String targetType;

    public ShouldDisplayDataPanelCondition(ExocetAccessValidationService accessValidationService, DataPanelContentService dataPanelContentService, LogConsumerService logConsumerService) {
        this.accessValidationService = accessValidationService;
        this.dataPanelContentService = dataPanelContentService;
        this.logConsumerService = logConsumerService;
    }

    @Override
    public void init(Map<String, String> parameters) throws PluginParseException {
        final String dataPanelIdParam = parameters.get(DATA_PANEL_ID_PARAM);
        try {
            // Integer.valueOf also throws NumberFormatException for a null id, so a missing
            // parameter is logged the same way as a malformed one. The target type is read after
            // the parse, so a failed parse leaves it unset.
            dataPanelId = Integer.valueOf(dataPanelIdParam);
            targetType = parameters.get(TARGET_TYPE_PARAM);
        } catch (NumberFormatException e) {
            logConsumerService.error("Unable to parse data panel id from panel properties: %s", dataPanelIdParam);
        }
    }

    @Override
    public boolean shouldDisplay(Map<String, Object> velocityParams) {

        //Avoid Exocet panel display if no valid licence is found
        if (!accessValidationService.isLicenceValid()) {
            return false;
        }

        // The current issue comes from the "issue" velocity parameter and is forwarded unchecked,
        // so it is null when the page supplies none.
        Issue currentIssue = (Issue) velocityParams.get("issue");

        // When targetType is null after a failed init, every equals test below is false and the
        // method returns false, so a null dataPanelId never reaches the service.
        if (LOCAL_TARGET_TYPE.equals(targetType)) {
            return dataPanelContentService.displayDataPanelInIssue(dataPanelId, currentIssue);
        } else if (LOCAL_JSD_TARGET_TYPE.equals(targetType)) {
            return dataPanelContentService.displayDataPanelInJSDPortal(dataPanelId, currentIssue);
        } else if (LOCAL_AGILE_TARGET_TYPE.equals(targetType)) {
            return dataPanelContentService.displayDataPanelInAgilePortal(dataPanelId, currentIssue);
        } else if (CONFLUENCE_TARGET_TYPE.equals(targetType)) {
            return dataPanelContentService.hasDataPanelPagesToDisplay(dataPanelId, currentIssue);
        } else if (CONFLUENCE_JSD_TARGET_TYPE.equals(targetType)) {
            return dataPanelContentService.hasJSDDataPanelPagesToDisplay(dataPanelId, currentIssue);
        } else if (CONFLUENCE_AGILE_TARGET_TYPE.equals(targetType)) {
            return dataPanelContentService.hasAgileDataPanelPagesToDisplay(dataPanelId, currentIssue);
        }
        return false;

    }
}
