/*
 * Defines an issue tab bound to one configured data panel, whose id and target type are read from
 * the module descriptor params during init. showPanel first requires a valid licence. It then asks
 * the content service whether a local panel applies to the issue, or whether a Confluence panel
 * has pages to show. getActions packages the base URL, issue, target type and id into a new
 * execution context and hands it to a single DataPanelIssueTabAction, which does the rendering.
 * dataPanelId and targetType are the only state shared across requests and are written only in
 * init, so init must run before showPanel or getActions.
 */
package com.dalralix.jira.plugins.exocet.webpanel;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.issuetabpanel.AbstractIssueTabPanel3;
import com.atlassian.jira.plugin.issuetabpanel.GetActionsRequest;
import com.atlassian.jira.plugin.issuetabpanel.IssueAction;
import com.atlassian.jira.plugin.issuetabpanel.IssueTabPanelModuleDescriptor;
import com.atlassian.jira.plugin.issuetabpanel.ShowPanelRequest;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelContentService;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelLinkNewIssuesService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.webpanel.converter.dto.DataPanelDTOConverter;

import java.util.List;
import java.util.Map;

import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.DATA_PANEL_ID_PARAM;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.TARGET_TYPE_PARAM;

/**
 * Data panel tab definition.
 */
public class DataPanelIssueTabPanel extends AbstractIssueTabPanel3 {

    private final ApplicationProperties applicationProperties;
    /**
     * This service and the converter, link service and authentication context below are used here
     * only to be passed into each DataPanelIssueTabAction.
     */
    private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;
    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final DataPanelDTOConverter dataPanelConverter;
    private final ExocetAccessValidationService accessValidationService;
    private final DataPanelContentService dataPanelContentService;
    private final LogConsumerService logConsumerService;
    private final DataPanelLinkNewIssuesService dataPanelLinkNewIssuesService;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    /**
     * Stays 0 when the params are missing or the id cannot be parsed. In that case targetType
     * stays null and showPanel returns false.
     */
    private int dataPanelId;
    /**
     * Null until a successful id parse. It also stays null when the params carry a valid id but no
     * target type, which hides the tab.
     */
    private String targetType;

    public DataPanelIssueTabPanel(final ApplicationProperties applicationProperties,
                                  final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService,
                                  final LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                  final DataPanelDTOConverter dataPanelConverter,
                                  final ExocetAccessValidationService accessValidationService,
                                  final DataPanelContentService dataPanelContentService,
                                  final LogConsumerService logConsumerService,
                                  final DataPanelLinkNewIssuesService dataPanelLinkNewIssuesService,
                                  @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext) {
        this.applicationProperties = applicationProperties;
        this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.dataPanelConverter = dataPanelConverter;
        this.accessValidationService = accessValidationService;
        this.dataPanelContentService = dataPanelContentService;
        this.logConsumerService = logConsumerService;
        this.dataPanelLinkNewIssuesService = dataPanelLinkNewIssuesService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }


    @Override
    public void init(IssueTabPanelModuleDescriptor descriptor) {
        // super.init must run first, so that descriptor is set before setDataPanelId reads its
        // params.
        super.init(descriptor);
        // Runs once per init. A failed parse leaves the previous values in place, so a repeated
        // init with bad params does not clear them.
        setDataPanelId();
    }

    @Override
    public boolean showPanel(final ShowPanelRequest showPanelRequest) {
        // An invalid licence hides the panel before any data panel lookup is done.
        if (!this.accessValidationService.isLicenceValid()) {
            return false;
        }
        final Issue currentIssue = showPanelRequest.issue();
        // Only "local" and "confluence" can show this tab; any other or null targetType hides it.
        if (LOCAL_TARGET_TYPE.equals(this.targetType)) {
            // For a local panel, whether the tab shows depends on whether the content service
            // decides the panel applies to this issue.
            return this.dataPanelContentService.displayDataPanelInIssue(this.dataPanelId, currentIssue);
        } else if (CONFLUENCE_TARGET_TYPE.equals(this.targetType)) {
            // For a Confluence panel, the tab shows only when there are pages to display for this
            // issue.
            return this.dataPanelContentService.hasDataPanelPagesToDisplay(this.dataPanelId, currentIssue);
        }
        return false;
    }

    @Override
    public List<IssueAction> getActions(GetActionsRequest getActionsRequest) {
        // A new context and a single action are built on every call, so no request state is shared
        // between issues.
        DataPanelIssueTabExecutionContext executionContext = new DataPanelIssueTabExecutionContext();
        // Computed on each call as an absolute URL from the application properties.
        executionContext.setBaseUrl(getBaseUrl());
        executionContext.setIssue(getActionsRequest.issue());
        // If parsing failed these are null and 0; the action's getDataPanel then returns null,
        // because it recognises only "local" and "confluence".
        executionContext.setTargetType(targetType);
        executionContext.setDataPanelId(dataPanelId);

        IssueAction issueTabAction = new DataPanelIssueTabAction(descriptor,
                executionContext,
                confluenceDataPanelConfigurationService,
                localDataPanelConfigurationService,
                dataPanelConverter,
                jiraAuthenticationContext,
                dataPanelLinkNewIssuesService
        );
        // Guava's newArrayList returns a mutable list holding just this one action.
        return Lists.newArrayList(issueTabAction);
    }

    /**
     * targetType is assigned only after a successful parse. parseInt(null) also throws
     * NumberFormatException, so a missing id is logged too.
     */
    private void setDataPanelId() {
        final Map<String, String> params = this.descriptor.getParams();
        // Null params leave both fields at their defaults without logging.
        if (params == null) {
            return;
        }
        final String dataPanelIdParam = params.get(DATA_PANEL_ID_PARAM);
        try {
            // parseInt accepts an optional sign, so "12" gives 12 and "-3" gives -3, while "12a"
            // or an empty string throws and leaves dataPanelId at 0.
            this.dataPanelId = Integer.parseInt(dataPanelIdParam);
            // Example: params with id "12" and type "local" give dataPanelId 12 and targetType
            // "local"; with id "x", targetType stays null and the raw "x" is logged.
            this.targetType = params.get(TARGET_TYPE_PARAM);
        } catch (NumberFormatException e) {
            this.logConsumerService.error("Unable to parse data panel id from panel properties: %s", dataPanelIdParam);
        }
    }

    private String getBaseUrl() {
        // ABSOLUTE gives a full URL, so the tab's template can use it without knowing the request
        // path.
        return applicationProperties.getBaseUrl(UrlMode.ABSOLUTE);
    }
}
