/*
 * Renders the data panel tab for one issue, using what its tab panel stored in a per-request
 * execution context: base URL, issue, target type and panel id. populateVelocityParams looks the
 * panel up in the local or Confluence configuration service, depending on the target type, and
 * converts it to a display model. It also computes whether the link-new-issues action is offered.
 * That flag needs a local panel with the option enabled, link types that are not only subtask or
 * epic types, and link permission for the logged-in user on the issue.
 */
package com.dalralix.jira.plugins.exocet.webpanel;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.issuetabpanel.AbstractIssueAction;
import com.atlassian.jira.plugin.issuetabpanel.IssueTabPanelModuleDescriptor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelLinkNewIssuesService;
import com.dalralix.jira.plugins.exocet.webpanel.converter.dto.DataPanelDTOConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelDTO;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_TARGET_TYPE;

/**
 * Action for data panel tab.
 */
public class DataPanelIssueTabAction extends AbstractIssueAction {

    /**
     * Created per request by DataPanelIssueTabPanel.getActions with a freshly built execution
     * context.
     */
    private final DataPanelIssueTabExecutionContext executionContext;
    private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;
    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final DataPanelDTOConverter dataPanelConverter;
    private final DataPanelLinkNewIssuesService dataPanelLinkNewIssuesService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    /**
     * Not final, but assigned only in the constructor, so every render of this action uses the
     * same locale.
     */
    private Locale locale;

    public DataPanelIssueTabAction(final IssueTabPanelModuleDescriptor descriptor,
                                   final DataPanelIssueTabExecutionContext executionContext,
                                   final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService,
                                   final LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                   final DataPanelDTOConverter dataPanelConverter,
                                   @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext,
                                   final DataPanelLinkNewIssuesService dataPanelLinkNewIssuesService) {
        super(descriptor);
        this.executionContext = executionContext;
        this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.dataPanelConverter = dataPanelConverter;
        this.dataPanelLinkNewIssuesService = dataPanelLinkNewIssuesService;
        // Read once, from the user who is logged in when getActions creates this action for the
        // request.
        this.locale = jiraAuthenticationContext.getI18nHelper().getLocale();
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    /**
     * Reports the render time, so the value is new on every call.
     */
    @Override
    public Date getTimePerformed() {
        return new Date();
    }

    /**
     * Unlike the web panel provider, there is no JSD check here. getDataPanel runs a second time
     * for the link flag, so the panel is looked up twice per render.
     */
    @Override
    protected void populateVelocityParams(Map velocityParams) {
        velocityParams.put("baseUrl", this.executionContext.getBaseUrl());
        velocityParams.put("locale", this.locale);
        // When dataPanelId is null, the "dataPanel" key is left out entirely rather than set to
        // null.
        if (this.executionContext.getDataPanelId() != null) {
            // The key is still present, with a null value, when the lookup misses or the target
            // type is neither local nor confluence.
            velocityParams.put("dataPanel", getDataPanelDTO());
        }
        // This runs even when dataPanelId is null; a null panel fails the instanceof check, so the
        // flag is then false.
        velocityParams.put("isLinkNewIssuesActionDisplayed", isLinkNewIssuesActionDisplayed(getDataPanel(), this.executionContext.getIssue()));
    }

    private boolean isLinkNewIssuesActionDisplayed(DataPanel dataPanel, Issue issue) {
        if (dataPanel instanceof LocalJiraDataPanel) {
            LocalJiraDataPanel localJiraDataPanel = (LocalJiraDataPanel) dataPanel;
            // The checks short-circuit in order, so the two service calls run only when the panel
            // enables the option, and the permission check runs only when the link types allow the
            // action.
            return localJiraDataPanel.isShowLinkNewIssues()
                    && !this.dataPanelLinkNewIssuesService.hasOnlySubtasksOrEpicLinkType(localJiraDataPanel)
                    && dataPanelLinkNewIssuesService.hasUserLinkPermission(
                    this.jiraAuthenticationContext.getLoggedInUser(), issue
            );
        }
        // Confluence panels and a null panel both end here.
        return false;
    }

    /**
     * Only "local" and "confluence" are recognised here; the JSD and agile variants give null.
     */
    private DataPanel getDataPanel() {
        final String targetType = executionContext.getTargetType();
        // The constant is on the left, so a null targetType matches neither branch instead of
        // throwing.
        if (LOCAL_TARGET_TYPE.equals(targetType)) {
            // getOrNull turns a failed lookup into null, which getDataPanelDTO and
            // isLinkNewIssuesActionDisplayed both handle.
            return localDataPanelConfigurationService.getDataPanelById(this.executionContext.getDataPanelId()).getOrNull();
        } else if (CONFLUENCE_TARGET_TYPE.equals(targetType)) {
            return confluenceDataPanelConfigurationService.getDataPanelById(this.executionContext.getDataPanelId()).getOrNull();
        }
        return null;
    }

    private DataPanelDTO getDataPanelDTO() {
        final DataPanel dataPanel = getDataPanel();
        if (dataPanel != null) {
            // Security override is always false here, unlike the context provider, which derives
            // it from serviceDeskId.
            return this.dataPanelConverter.generateDisplayModel(dataPanel, this.executionContext.getIssue(), false);
        } else {
            // Rendered as a null "dataPanel" value for the template.
            return null;
        }
    }
}
