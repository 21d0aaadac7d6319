package com.dalralix.jira.plugins.exocet.service.datapanel;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.parser.JqlParseException;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.create.confluence.impl.ConfluencePageLinkService;
import com.dalralix.jira.plugins.exocet.service.jql.JqlService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationDataPanelAssociationService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationDisplayService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Build the content of a datapanel.
 */
@Component
public class DataPanelContentService {

    //
    // Members.
    //

    private final LogConsumerService logConsumerService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final JqlService jqlService;
    private final SearchService searchService;
    private final IssueLinkManager issueLinkManager;
    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;
    private final RemoteIssueLinkManager remoteIssueLinkManager;
    private final RemoteConfluenceService remoteConfluenceService;
    private final ConfluencePageLinkService confluencePageLinkService;
    private final PermissionManager permissionManager;
    private final OperationDisplayService operationDisplayService;
    private final OperationDataPanelAssociationService associationConfigurationService;
    private final CompatFieldFactory compatFieldFactory;

    //
    // Constructors.
    //

    @Autowired
    public DataPanelContentService(LogConsumerService logConsumerService,
                                   @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                   JqlService jqlService,
                                   @ComponentImport SearchService searchService,
                                   @ComponentImport IssueLinkManager issueLinkManager,
                                   LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                   ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService,
                                   @ComponentImport RemoteIssueLinkManager remoteIssueLinkManager,
                                   RemoteConfluenceService remoteConfluenceService,
                                   ConfluencePageLinkService confluencePageLinkService,
                                   @ComponentImport PermissionManager permissionManager,
                                   OperationDisplayService operationDisplayService,
                                   OperationDataPanelAssociationService associationConfigurationService, CompatFieldFactory compatFieldFactory) {
        this.logConsumerService = logConsumerService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.jqlService = jqlService;
        this.searchService = searchService;
        this.issueLinkManager = issueLinkManager;
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
        this.remoteIssueLinkManager = remoteIssueLinkManager;
        this.remoteConfluenceService = remoteConfluenceService;
        this.confluencePageLinkService = confluencePageLinkService;
        this.permissionManager = permissionManager;
        this.operationDisplayService = operationDisplayService;
        this.associationConfigurationService = associationConfigurationService;
        this.compatFieldFactory = compatFieldFactory;
    }

    //
    // Nested types.
    //
    private enum Target {
        /**
         * The three places a Jira data panel can be shown; each maps to its own show flag.
         */
        IN_ISSUE, IN_JSD_PORTAL, IN_AGILE_PORTAL
    }

    /**
     * Returns true if Jira datapanel should be displayed in the given target, if it matches the display criteria
     * against the current issue and if linked issues are found against the current user.
     *
     * @param dataPanelId Data panel identifier.
     * @param issue       Current issue.
     * @param target      Target to display data panel.
     * @return true if datapanel should be displayed, false otherwise.
     */
    private boolean displayDataPanel(Integer dataPanelId, Issue issue, Target target) {
        // Every check below needs an issue, so a missing one hides the panel.
        if (issue == null) {
            return false;
        }

        // check datapanel existence.
        Option<LocalJiraDataPanel> dataPanelById = localDataPanelConfigurationService.getDataPanelById(dataPanelId);
        // An unknown panel id hides the panel.
        if (dataPanelById.isEmpty()) {
            return false;
        }

        LocalJiraDataPanel dataPanel = dataPanelById.get();

        boolean isDataPanelIsVisibleInTarget = false;
        switch (target) {
            case IN_ISSUE:
                isDataPanelIsVisibleInTarget = isDataPanelVisibleInIssue(dataPanel);
                break;
            case IN_JSD_PORTAL:
                // The portal target returns here, so the empty-panel rule below never applies to
                // it: an empty panel is never shown in the portal, even with operations or link
                // permission. The display criteria are still checked, inside
                // hasDataPanelIssuesToDisplay.
                return isDataPanelVisibleInJSD(dataPanel) && hasDataPanelIssuesToDisplay(dataPanelById.get(), issue);
            case IN_AGILE_PORTAL:
                isDataPanelIsVisibleInTarget = isDataPanelVisibleInAgile(dataPanel);
                break;
        }

        // Check if datapanel should be displayed for the issue.
        boolean isJQLDataPanelMatchesCurrentIssue = matchesCurrentIssue(dataPanel, issue);

        // Check if there are issues to display for this datapanel.
        boolean isDataPanelEmpty = !hasDataPanelIssuesToDisplay(dataPanel, issue);

        // A visible panel whose criteria match is shown when it has issues, or when it is empty
        // but still offers operations or a link-new-issues action.
        return isDataPanelIsVisibleInTarget && isJQLDataPanelMatchesCurrentIssue && ((isDataPanelEmpty && emptyDataPanelShouldDisplay(dataPanel, issue))
                || !isDataPanelEmpty);
    }


    private boolean emptyDataPanelShouldDisplay(LocalJiraDataPanel dataPanel, Issue issue) {
        boolean hasLinkNewIssueOption = dataPanel.isShowLinkNewIssues();
        boolean hasIssueLinkPermission = permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES,
                issue.getProjectObject(), getCurrentUser());
        boolean hasOperationsToDisplay = hasOperationsToDisplay(dataPanel, issue);

        // An empty panel stays useful if it has operations to offer, or if it lets the user link
        // new issues and the user may link issues in the issue's project.
        return hasOperationsToDisplay || (hasIssueLinkPermission && hasLinkNewIssueOption);
    }

    private boolean hasOperationsToDisplay(LocalJiraDataPanel dataPanel, Issue issue) {
        // Only active operations count towards showing the panel.
        List<Operation> operations = associationConfigurationService.getActiveOperationsForDataPanel(dataPanel);

        return operationDisplayService.hasOperationsToDisplayForDataPanel(issue, getCurrentUser(), operations);

    }

    /**
     * Display datapanel in Jira issue if it matches datapanel display criteria against the current issue and if linked
     * issues are found against the current user.
     *
     * @param dataPanelId Jira datapanel id.
     * @param issue       Current issue.
     * @return true if the datapanel should be displayed in the issue, false otherwise.
     */
    public boolean displayDataPanelInIssue(Integer dataPanelId, Issue issue) {
        return displayDataPanel(dataPanelId, issue, Target.IN_ISSUE);
    }

    /**
     * Display datapanel in JSD issue if it matches datapanel display criteria against the current issue and if linked
     * issues are found against the current user.
     *
     * @param dataPanelId Jira datapanel id.
     * @param issue       Current issue.
     * @return true if the datapanel should be displayed in JSD issue, false otherwise.
     */
    public boolean displayDataPanelInJSDPortal(Integer dataPanelId, Issue issue) {
        return displayDataPanel(dataPanelId, issue, Target.IN_JSD_PORTAL);
    }

    /**
     * Display datapanel in Agile issue if it matches datapanel display criteria against the current issue and if linked
     * issues are found against the current user.
     *
     * @param dataPanelId Jira datapanel id.
     * @param issue       Current issue.
     * @return true if the datapanel should be displayed in Agile issue, false otherwise.
     */
    public boolean displayDataPanelInAgilePortal(Integer dataPanelId, Issue issue) {
        return displayDataPanel(dataPanelId, issue, Target.IN_AGILE_PORTAL);
    }

    /**
     * Returns true if Jira datapanel should be displayed if it matches the display criteria against the current issue and if linked issues are found
     * against the current user.
     *
     * @param dataPanel Current created JiraDataPanel.
     * @param issue     Current issue.
     * @return true if the data panel has issues to display, false otherwise.
     */
    public boolean hasDataPanelIssuesToDisplay(DataPanel dataPanel, Issue issue) {
        // A null panel or issue, or a panel that is not a local Jira panel, never has issues to
        // display.
        if (dataPanel == null || issue == null) {
            return false;
        }

        if (matchesCurrentIssue(dataPanel, issue) && dataPanel instanceof LocalJiraDataPanel) {
            return matchesLinkedIssues((LocalJiraDataPanel) dataPanel, issue);
        }

        return false;
    }

    /**
     * Check if the data panel can be displayed in an issue
     *
     * @param dataPanel Current created JiraDataPanel.
     * @return true if displayable, false otherwise
     */
    private boolean isDataPanelVisibleInIssue(DataPanel dataPanel) {
        if (dataPanel == null) return false;

        return dataPanel.isShowInIssue();
    }

    /**
     * Check if the data panel can be displayed in a JSD issue
     *
     * @param dataPanel Current created JiraDataPanel.
     * @return true if displayable in JSD issue, false otherwise
     */
    private boolean isDataPanelVisibleInJSD(DataPanel dataPanel) {
        if (dataPanel == null) {
            return false;
        }

        return dataPanel.isShowInJSD();
    }

    /**
     * Check if the data panel can be displayed in a Agile issue
     *
     * @param dataPanel Current created JiraDataPanel.
     * @return true if displayable in Agile issue, false otherwise
     */
    private boolean isDataPanelVisibleInAgile(DataPanel dataPanel) {
        if (dataPanel == null) {
            return false;
        }

        return dataPanel.isShowInAgile();
    }

    /**
     * Returns a list of linked issues matching a datapanel.
     *
     * @param dataPanel            Datapanel.
     * @param issue                Current viewed issue.
     * @param overrideSecurity     To override jira security permission regarding jql.
     * @param jqlSearchProperties  Additional jql search properties (for pager filter, etc ..)
     * @return A list of dataPanelIssues issues matching current viewed issue.
     */
    public List<Issue> getDataPanelLinkedIssues(LocalJiraDataPanel dataPanel, Issue issue, boolean overrideSecurity, JqlSearchProperties jqlSearchProperties) {


        if (dataPanel == null || issue == null) {
            return Lists.newArrayList();
        }

        // Declared outside the try so the error log can show the composed query.
        String finalJql = "";
        try {
            //get linked issue ids
            final List<Long> linkedIssueIds = this.getLinkedIssueIds(issue, dataPanel.getLinkTypeSelector());
            //if there is no linked issue, nothing to search
            if (linkedIssueIds.isEmpty()) {
                return Lists.newArrayList();
            }
            finalJql = getFinalJql(dataPanel.getJqlIssueSelector(), issue, jqlSearchProperties);
            Query queryResult = this.jqlService.buildQuery(finalJql, linkedIssueIds);
            // Problem during query building.
            if (queryResult == null) {
                return Lists.newArrayList();
            }
            return this.searchIssues(dataPanel, queryResult, overrideSecurity, jqlSearchProperties);

        } catch (JqlParseException e) {
            this.logConsumerService.errorLogger().message("Exocet data panel '%s' cannot parse issue selection jql '%s'", dataPanel.getTitle(),  finalJql).stack(e).log();

            return Lists.newArrayList();
        }
    }

    /**
     * Returns a list of issues matching a datapanel, excluding the issues linked to the current issue.
     *
     * @param dataPanel            Datapanel.
     * @param issue                Current viewed issue.
     * @param overrideSecurity     To override jira security permission regarding jql.
     * @param jqlSearchProperties  Additional jql search properties (for pager filter, etc ..)
     * @return A list of issues matching the datapanel which are not linked to the current viewed issue.
     */
    public List<Issue> getDataPanelIssuesExceptLinkedIssues(LocalJiraDataPanel dataPanel, Issue issue, boolean overrideSecurity, JqlSearchProperties jqlSearchProperties) {


        if (dataPanel == null || issue == null) {
            return Lists.newArrayList();
        }

        try {
            //get linked issue ids
            final List<Long> linkedIssueIds = this.getLinkedIssueIds(issue, dataPanel.getLinkTypeSelector());

            String finalJql = getFinalJql(dataPanel.getJqlIssueSelector(), issue, jqlSearchProperties);
            Query queryResult = this.jqlService.buildQueryExcludeIssueIds(finalJql, linkedIssueIds);
            // Problem during query building.
            if (queryResult == null) {
                return Lists.newArrayList();
            }
            return this.searchIssues(dataPanel, queryResult, overrideSecurity, jqlSearchProperties);

        } catch (JqlParseException e) {
            this.logConsumerService.errorLogger().message("Exocet data panel '%s' cannot parse issue selection jql '%s'", dataPanel.getTitle(), dataPanel.getJqlIssueSelector()).stack(e).log();

            return Lists.newArrayList();
        }
    }

    public String getFinalJql(String jqlIssueSelector, Issue issue, JqlSearchProperties jqlSearchProperties) {

        // The current issue is always excluded, then the extra condition, then the panel selector,
        // each joined by "and". With issue id 10010, extra "status = Open" and selector "project =
        // X" this gives "ID != 10010 and status = Open and project = X".
        String finalJql = "ID != " + issue.getId() + " ";
        String additionalJql = jqlSearchProperties != null ? jqlSearchProperties.getAdditionalJql() : null;
        /* Add additional Jql condition */
        if (additionalJql != null && !additionalJql.trim().isEmpty()) {
            finalJql += "and " + additionalJql.trim() + " ";
        }

        /* Add the criteria to display issues if not an "order by" statement */
        if (jqlIssueSelector != null && !jqlIssueSelector.trim().isEmpty()) {
            // A selector that is only an ordering clause is not a condition, so it is appended
            // without "and". With issue id 10010 and selector "ORDER BY created" this gives "ID !=
            // 10010 ORDER BY created".
            if (!jqlIssueSelector.trim().toLowerCase().startsWith("order by"))
                finalJql += "and ";
            finalJql += jqlIssueSelector.trim();
        }
        // Removes the trailing space left when no selector is appended.
        return finalJql.trim();
    }

    /**
     * Search issues.
     *
     * @param dataPanel           Current data panel.
     * @param queryResult         Jql query.
     * @param overrideSecurity    Override jira security context.
     * @param jqlSearchProperties Additional jql search properties (for pager filter, etc ..)
     * @return List of issues returned by jql.
     */
    private List<Issue> searchIssues(LocalJiraDataPanel dataPanel, Query queryResult, boolean overrideSecurity, JqlSearchProperties jqlSearchProperties) {
        try {
            // jqlSearchProperties must be non-null here, unlike in getFinalJql, which accepts
            // null; overrideSecurity decides whether the user's permissions filter the results.
            return compatFieldFactory.getResults(this.searchService,getCurrentUser(), queryResult, jqlSearchProperties.getPagerFilter(), overrideSecurity);
        } catch (SearchException e) {
            logConsumerService.errorLogger().message("Exocet data panel '%s' cannot evaluate issue selection jql '%s'", dataPanel.getTitle(), dataPanel.getJqlIssueSelector()).stack(e).log();
            return Lists.newArrayList();
        }
    }

    /**
     * @param dataPanel Datapanel inheriting from Datapanel.
     * @param issue     Issue to verify.
     * @return true if current issue matches datapanel display criteria or datapanel has no criteria, false otherwise.
     */
    private boolean matchesCurrentIssue(DataPanel dataPanel, Issue issue) {
        // No JQL to filter display criteria for current issue.
        String jqlDisplayCriteria = dataPanel.getJqlDisplayCriteria();
        // Only null or "" count as no criteria, and then the panel matches every issue.
        if (jqlDisplayCriteria == null || jqlDisplayCriteria.isEmpty()) {
            return true;
        }

        // Build query.
        try {
            Query shouldBeDisplayedQuery = jqlService.buildQuery(jqlDisplayCriteria, issue.getId());
            if (shouldBeDisplayedQuery == null) {
                // Problem during query building.
                return false;
            }
            // The count ignores the current user's browse permissions, so the criteria decide
            // visibility even for issues the user could not find by search. The query is built
            // around this issue's id, so any count above zero means the issue matches.
            return this.searchService.searchCountOverrideSecurity(getCurrentUser(), shouldBeDisplayedQuery) > 0;
        } catch (SearchException e) {
            logConsumerService.errorLogger().message("Exocet data panel '%s' cannot evaluate issue jql '%s'", dataPanel.getTitle(), jqlDisplayCriteria).stack(e).log();
        } catch (JqlParseException e) {
            logConsumerService.error("Exocet data panel '%s(%s)' cannot parse issue selection jql '%s': %s", dataPanel.getTitle(), dataPanel.getId(), jqlDisplayCriteria, e.getMessage());
        }
        // A parse or search failure hides the panel rather than failing the page.
        return false;
    }

    /**
     * @param dataPanel Datapanel.
     * @param issue     Issue to verify.
     * @return true if issue linked to current issue matches datapanel selection criteria, false otherwise.
     */
    private boolean matchesLinkedIssues(LocalJiraDataPanel dataPanel, Issue issue) {


        //if no link appears, we return false
        List<Long> linkedIssueIds = this.getLinkedIssueIds(issue, dataPanel.getLinkTypeSelector());

        // No linked issue means nothing can match, so no query is run.
        if (linkedIssueIds.isEmpty())
            return false;
        String jqlIssueSelector = dataPanel.getJqlIssueSelector();

        /* Check data panel jql only if it is not empty like "" */
        if (jqlIssueSelector == null || jqlIssueSelector.trim().length() == 0) {
            //if jqlIssueSelector is empty and if a link exists , we return true.
            return linkedIssueIds.size() > 0;
        }
        try {
            Query contentQueryResult = jqlService.buildQuery(jqlIssueSelector, linkedIssueIds);

            if (contentQueryResult == null) {
                // Problem during query building.
                return false;
            }

            // Counted with security overridden, so whether the panel has content does not depend
            // on the user's permissions on the linked issues.
            return this.searchService.searchCountOverrideSecurity(getCurrentUser(), contentQueryResult) > 0;
        } catch (SearchException e) {
            logConsumerService.errorLogger().message("Exocet data panel '%s' cannot evaluate linked issue jql '%s'", dataPanel.getTitle(), jqlIssueSelector).stack(e).log();
        } catch (JqlParseException e) {
            logConsumerService.error("Exocet data panel '%s(%s)' cannot parse issue selection jql '%s': %s", dataPanel.getTitle(), dataPanel.getId(), jqlIssueSelector, e.getMessage());
        }
        return false;
    }

    /**
     * @param issue Issue.
     * @return Ids of issues which are linked to the given issue.
     */
    private Set<Long> getAllLinkedIssueIds(Issue issue) {
        // A set, so an issue linked several times or in both directions appears once.
        Set<Long> linkedIssueIds = new HashSet<>();

        List<IssueLink> outwardLinks = this.issueLinkManager.getOutwardLinks(issue.getId());
        // Outward links yield the destination and inward links the source, so the id is always the
        // other end of the link.
        for (IssueLink issueLink : outwardLinks) {
            linkedIssueIds.add(issueLink.getDestinationId());
        }
        List<IssueLink> inwardLinks = this.issueLinkManager.getInwardLinks(issue.getId());
        for (IssueLink issueLink : inwardLinks) {
            linkedIssueIds.add(issueLink.getSourceId());
        }
        return linkedIssueIds;
    }

    /**
     * @param issue                Issue.
     * @param linkTypeFilterList   filter list of linkType.
     * @return Ids of issues which are linked to the given issue.
     */
    private Set<Long> getLinkedIssueIdsWithLinkTypesFilter(Issue issue, List<LinkType> linkTypeFilterList) {
        Set<Long> linkedIssueIds = new HashSet<>();

        List<IssueLink> outwardLinks = this.issueLinkManager.getOutwardLinks(issue.getId());
        outwardLinks.stream()
                .filter(link -> linkTypeFilterList.stream()
                        .anyMatch(it -> it.getLinkDirection() == LinkDirection.OUTWARD && it.getLinkId().equals(link.getLinkTypeId().toString())))
                .map(IssueLink::getDestinationId)
                .forEach(linkedIssueIds::add);

        List<IssueLink> inwardLinks = this.issueLinkManager.getInwardLinks(issue.getId());
        inwardLinks.stream()
                .filter(link -> linkTypeFilterList.stream()
                        .anyMatch(it -> it.getLinkDirection() == LinkDirection.INWARD && it.getLinkId().equals(link.getLinkTypeId().toString())))
                .map(IssueLink::getSourceId)
                .forEach(linkedIssueIds::add);

        return linkedIssueIds;
    }

    /**
     * @param issue                Issue.
     * @param linkTypeFilter       Analyse links selected corresponding to these link types.
     * @return Ids of issues which are linked to the given issue.
     */
    private List<Long> getLinkedIssueIds(Issue issue, List<LinkType> linkTypeFilter) {

        // A null or empty selector means every link type is used.
        if ((linkTypeFilter == null) || (linkTypeFilter.isEmpty())) {
            // The set becomes a list in no defined order.
            return Lists.newArrayList(this.getAllLinkedIssueIds(issue));
        }
        return Lists.newArrayList(this.getLinkedIssueIdsWithLinkTypesFilter(issue, linkTypeFilter));
    }

    /**
     * @return The current user.
     */
    private ApplicationUser getCurrentUser() {
        return this.jiraAuthenticationContext.getLoggedInUser();
    }

    //
    //Confluence part
    //

    /**
     * Displays a Confluence datapanel if at least one Confluence page is found for the the current user and the JQL
     * query matches the given issue.
     *
     * @param dataPanelId Data panel identifier.
     * @param issue       Full issue displayed.
     * @return true if at least one Confluence page was found for the the current user and the JQL query matches the
     * given issue, false otherwise.
     */
    public boolean hasDataPanelPagesToDisplay(Integer dataPanelId, Issue issue) {
        if (issue == null) {
            return false;
        }

        Option<ConfluenceDataPanel> dataPanelById = confluenceDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }

        // Unlike the portal variants, no show flag is checked here.
        return hasDataPanelPagesToDisplay(dataPanelById.get(), issue);
    }

    /**
     * Displays a Confluence datapanel if at least one Confluence page is found for the the current user and the JQL
     * query matches the given JSD issue.
     *
     * @param dataPanelId Data panel identifier.
     * @param issue       Full issue displayed.
     * @return true if at least one Confluence page was found for the the current user and the JQL query matches the
     * given JSD issue, false otherwise.
     */
    public boolean hasJSDDataPanelPagesToDisplay(Integer dataPanelId, Issue issue) {
        if (issue == null) {
            return false;
        }

        Option<ConfluenceDataPanel> dataPanelById = confluenceDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }

        return dataPanelById.get().isShowInJSD() && hasDataPanelPagesToDisplay(dataPanelById.get(), issue);
    }

    public boolean hasAgileDataPanelPagesToDisplay(Integer dataPanelId, Issue issue) {
        if (issue == null) {
            return false;
        }

        Option<ConfluenceDataPanel> dataPanelById = confluenceDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }

        return dataPanelById.get().isShowInAgile() && hasDataPanelPagesToDisplay(dataPanelById.get(), issue);
    }

    /**
     * Returns true if at least one Confluence page is found for the the current user and the JQL query matches the
     * given issue.
     *
     * @param dataPanel Datapanel inheriting from Datapanel.
     * @param issue     Issue.
     * @return True if at least one page was found, false otherwise.
     */
    private boolean hasDataPanelPagesToDisplay(DataPanel dataPanel, Issue issue) {
        if (dataPanel == null || issue == null) {
            return false;
        }

        // Only Confluence panels whose display criteria match the issue are checked for pages.
        if (matchesCurrentIssue(dataPanel, issue) && dataPanel instanceof ConfluenceDataPanel) {
            return hasLinkedConfluencePages((ConfluenceDataPanel) dataPanel, issue);
        }

        return false;
    }

    /**
     * @param dataPanel Datapanel.
     * @param issue     Issue.
     * @return true if at least one Confluence page is found for the current user, false otherwise.
     */
    private boolean hasLinkedConfluencePages(ConfluenceDataPanel dataPanel, Issue issue) {
        List<String> linkedConfluencePageIds = this.getLinkedConfluencePageIds(dataPanel, issue);

        // Decided from remote links alone: no Confluence call is made and the CQL selector is not
        // applied here.
        return !linkedConfluencePageIds.isEmpty();
    }

    /**
     * Returns a list of Confluence page ids from issue remote links.
     *
     * @param dataPanel Confluence datapanel.
     * @param issue     Issue.
     * @return List of Confluence page ids attached to the given issue.
     */
    private List<String> getLinkedConfluencePageIds(ConfluenceDataPanel dataPanel, Issue issue) {
        List<String> pageIds = Lists.newArrayList();

        String instanceId = dataPanel.getInstanceId();
        // A panel without a Confluence instance never has pages.
        if (instanceId == null || instanceId.isEmpty()) {
            return pageIds;
        }

        List<RemoteIssueLink> remoteIssueLinksForIssue = this.remoteIssueLinkManager.getRemoteIssueLinksForIssue(issue);
        if (remoteIssueLinksForIssue == null || remoteIssueLinksForIssue.isEmpty()) {
            return pageIds;
        }

        // Check each remote link.
        for (RemoteIssueLink remoteIssueLink : remoteIssueLinksForIssue) {
            // Check application id.
            if (instanceId.equals(this.confluencePageLinkService.getAppIdFromRemoteLinkGlobalId(remoteIssueLink.getGlobalId()))) {
                pageIds.add(this.confluencePageLinkService.getPageIdFromRemoteLinkGlobalId(remoteIssueLink.getGlobalId()));
            }
        }

        return pageIds;
    }

    /**
     * Build Confluence datapanel content.
     *
     * @param dataPanel The Confluence datapanel to build content from.
     * @param issue     Issue viewed.
     * @return Either an error message or a list of Confluence pages informations.
     */
    public Either<String, List<ConfluencePageDetails>> getDataPanelContent(ConfluenceDataPanel dataPanel, Issue issue) {
        List<String> linkedPageIds = this.getLinkedConfluencePageIds(dataPanel, issue);

        // No linked page means no remote call, and an empty list rather than an error.
        if (linkedPageIds.isEmpty()) {
            List<ConfluencePageDetails> pagesList = Lists.newArrayList();
            return Either.right(pagesList);
        }

        try {
            String cqlSelector = dataPanel.getCqlSelector();
            // Without a CQL selector the linked pages are fetched by id, unfiltered.
            if (cqlSelector == null || cqlSelector.isEmpty()) {
                return Either.right(this.remoteConfluenceService.findPagesDetailsByIds(dataPanel.getInstanceId(), linkedPageIds));
            }

            String cql = this.buildLinkedPagesCqlQuery(cqlSelector, linkedPageIds);
            return Either.right(this.remoteConfluenceService.findPagesDetailsByCql(dataPanel.getInstanceId(), cql));

        } catch (ExocetException e) {
            // Remote failures come back as the left value with the exception message instead of
            // being thrown.
            return Either.left(e.getMessage());
        }
    }

    /**
     * Callers pass a non-empty id list. With ids "123","456" and selector " space = DOC " this
     * gives "id in (123,456) and (space = DOC)", so the selector only narrows the linked pages. A
     * trailing "order by" clause of the selector stays after the parentheses.
     */
    private String buildLinkedPagesCqlQuery(String cqlSelector, List<String> linkedPageIds) {
        StringBuilder sb = new StringBuilder();
        String selector = cqlSelector.trim();
        int orderBy = selector.toLowerCase().lastIndexOf("order by");
        String condition = orderBy < 0 ? selector : selector.substring(0, orderBy).trim();
        String ordering = orderBy < 0 ? "" : " " + selector.substring(orderBy);
        sb.append("id in (").append(Joiner.on(",").join(linkedPageIds)).append(") and (").append(condition).append(")").append(ordering);
        return sb.toString();
    }
}
