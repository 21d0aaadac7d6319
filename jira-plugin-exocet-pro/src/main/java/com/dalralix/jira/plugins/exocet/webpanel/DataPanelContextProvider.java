/*
 * Builds the template context for a configured data panel on an issue view. init reads the panel
 * id and target type from the module parameters, and each getContextMap call adds base URL and
 * locale, then, when a target type is set, loads the panel from the local or Confluence
 * configuration service, converts it to a display model and adds view flags. Local panels outside
 * service desk views also get operation links from OperationsPanelContextService. The target type
 * string decides local versus Confluence and plain, service desk or agile view.
 */
package com.dalralix.jira.plugins.exocet.webpanel;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelLinkNewIssuesService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsPanelContextService;
import com.dalralix.jira.plugins.exocet.webpanel.converter.dto.DataPanelDTOConverter;

import java.util.List;
import java.util.Map;

import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_AGILE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_JSD_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.CONFLUENCE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.DATA_PANEL_ID_PARAM;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_AGILE_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_JSD_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.LOCAL_TARGET_TYPE;
import static com.dalralix.jira.plugins.exocet.service.pluginmodules.datapanel.AbstractDataPanelPluginModuleFactory.TARGET_TYPE_PARAM;

/**
 * Context provider for data panel in issue view page.
 */
public class DataPanelContextProvider implements ContextProvider {

    private final ApplicationProperties applicationProperties;
    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;
    private final DataPanelDTOConverter dataPanelConverter;
    private final LogConsumerService logConsumerService;
    private final DataPanelLinkNewIssuesService dataPanelLinkNewIssuesService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final OperationsPanelContextService operationsPanelContextService;

    /**
     * Set only by init, which must run before getContextMap; a null targetType makes getContextMap
     * skip all panel lookups.
     */
    private Integer dataPanelId;
    private String targetType;

    public DataPanelContextProvider(final ApplicationProperties applicationProperties,
                                    final DataPanelDTOConverter dataPanelConverter,
                                    final LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                    final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService,
                                    final LogConsumerService logConsumerService,
                                    final DataPanelLinkNewIssuesService dataPanelLinkNewIssuesService,
                                    final OperationsPanelContextService operationsPanelContextService,
                                    @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext) {
        this.applicationProperties = applicationProperties;
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
        this.dataPanelConverter = dataPanelConverter;
        this.logConsumerService = logConsumerService;
        this.operationsPanelContextService = operationsPanelContextService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.dataPanelLinkNewIssuesService = dataPanelLinkNewIssuesService;
    }

    @Override
    public void init(Map<String, String> parameters) throws PluginParseException {
        final String dataPanelIdParam = parameters.get(DATA_PANEL_ID_PARAM);
        try {
            // Integer.valueOf also throws NumberFormatException when the parameter is missing, and
            // since targetType is assigned after it, any parse failure leaves targetType null, so
            // only baseUrl and locale are added later.
            this.dataPanelId = Integer.valueOf(dataPanelIdParam);
            this.targetType = parameters.get(TARGET_TYPE_PARAM);
        } catch (NumberFormatException e) {
            this.logConsumerService.error("Unable to parse data panel id from panel properties: %s", dataPanelIdParam);
        }
    }

    @Override
    public Map<String, Object> getContextMap(Map<String, Object> context) {
        // The incoming map is mutated and returned; baseUrl and locale are added for every panel,
        // even without a valid target type.
        context.put("baseUrl", applicationProperties.getBaseUrl(UrlMode.ABSOLUTE));
        context.put("locale", this.jiraAuthenticationContext.getI18nHelper().getLocale());
        if (this.targetType == null) {
            return context;
        }
        populateWithDataPanelInfos(context);

        return context;
    }


    private void populateWithDataPanelInfos(Map<String, Object> context) {

        // The issue comes from the key the host places in the context; if absent, it is null and
        // is passed on as such to the converter and the permission check.
        final Issue currentIssue = (Issue) context.get("issue");
        final DataPanel dataPanel = getDataPanel();

        // A failed or unknown lookup leaves dataPanel null: no display model is added, yet the
        // flag entries below are still written.
        if (dataPanel != null) {
            // A serviceDeskId key in the context marks a service desk request, and that alone sets
            // the converter's security override flag.
            final boolean overrideSecurity = context.get("serviceDeskId") != null;

            context.put("dataPanel", this.dataPanelConverter.generateDisplayModel(dataPanel, currentIssue, overrideSecurity));
        }

        context.put("isLinkNewIssuesActionDisplayed", isLinkNewIssuesActionDisplayed(dataPanel, currentIssue));
        context.put("isJSDView", isJSDView());
        // True only when a panel was found and its service desk location is the right column.
        context.put("isJSDRightColumn", dataPanel != null && dataPanel.getLocationJSD() == DataPanelLocation.JSD_RIGHT_COLUMN);
        context.put("isAgileView", isAgileView());

        // The cast relies on the local configuration service returning LocalJiraDataPanel
        // instances; a non-null panel of another type would throw ClassCastException here.
        if (isLocalDataPanel() && !isJSDView()) {
            populateWithOperationsInfos(context, (LocalJiraDataPanel) dataPanel);
        }
    }

    private void populateWithOperationsInfos(Map<String, Object> context, LocalJiraDataPanel localJiraDataPanel) {
        this.operationsPanelContextService.populateContextMapForDataPanel(context, localJiraDataPanel);
        // linksToDisplay is expected to be filled by the call above; a missing key or a value that
        // is not a List counts as no operations, while an empty list gives false and a list with
        // one link gives true.
        final Object operations = context.get("linksToDisplay");
        boolean hasOperationsToDisplay = false;
        if (operations != null && operations instanceof List) {
            hasOperationsToDisplay = !((List<?>) operations).isEmpty();
        }
        context.put("hasOperationsToDisplay", hasOperationsToDisplay);
    }

    private boolean isLocalDataPanel() {
        // Caller must ensure targetType is non-null; each of the three local target types, plain,
        // service desk and agile, counts as local.
        return this.targetType.equals(LOCAL_TARGET_TYPE)
            || this.targetType.equals(LOCAL_JSD_TARGET_TYPE)
            || this.targetType.equals(LOCAL_AGILE_TARGET_TYPE);
    }

    private boolean isConfluenceDataPanel() {
        // The three Confluence target types mirror the local ones; a type matching neither family
        // makes getDataPanel return null.
        return this.targetType.equals(CONFLUENCE_TARGET_TYPE)
            || this.targetType.equals(CONFLUENCE_JSD_TARGET_TYPE)
            || this.targetType.equals(CONFLUENCE_AGILE_TARGET_TYPE);
    }

    private boolean isLinkNewIssuesActionDisplayed(DataPanel dataPanel, Issue issue) {
        // Service desk views never show the action, whatever the panel settings.
        if(isJSDView()) {
            return false;
        }
        if (dataPanel instanceof LocalJiraDataPanel) {
            LocalJiraDataPanel localJiraDataPanel = (LocalJiraDataPanel) dataPanel;
            // All three checks must pass; evaluation short-circuits, so the user's link permission
            // is only queried when the panel enables the action and does not have only subtask or
            // epic link types.
            return localJiraDataPanel.isShowLinkNewIssues()
                    && !this.dataPanelLinkNewIssuesService.hasOnlySubtasksOrEpicLinkType(localJiraDataPanel)
                    && dataPanelLinkNewIssuesService.hasUserLinkPermission(
                            this.jiraAuthenticationContext.getLoggedInUser(),
                            issue
                    );
        }
        // Confluence panels and a null panel fail the instanceof test and never show the action.
        return false;
    }

    private boolean isJSDView() {
        // True for the service desk variants of both local and Confluence target types; a plain
        // type is neither service desk nor agile.
        return this.targetType.equals(LOCAL_JSD_TARGET_TYPE) || this.targetType.equals(CONFLUENCE_JSD_TARGET_TYPE);
    }

    private boolean isAgileView() {
        return this.targetType.equals(LOCAL_AGILE_TARGET_TYPE) || this.targetType.equals(CONFLUENCE_AGILE_TARGET_TYPE);
    }

    private DataPanel getDataPanel() {
        // Repeats the null guard from getContextMap so the equals calls below cannot see a null
        // targetType.
        if (this.targetType == null) {
            return null;
        }
        if (isLocalDataPanel()) {
            // getOrNull turns a failed lookup into null, so lookup errors are not surfaced here.
            return localDataPanelConfigurationService.getDataPanelById(dataPanelId).getOrNull();
        } else if (isConfluenceDataPanel()) {
            return confluenceDataPanelConfigurationService.getDataPanelById(dataPanelId).getOrNull();
        }
        return null;
    }

}
