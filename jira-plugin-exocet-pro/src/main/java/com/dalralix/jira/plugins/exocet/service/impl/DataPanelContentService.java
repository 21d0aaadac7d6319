/*
 * Decides whether a configured data panel appears on an issue, in the issue view or the service
 * desk portal, and fetches what the panel shows: linked Jira issues for local panels and linked
 * Confluence pages for Confluence panels. Every visibility check first counts the panel's JQL
 * display criteria against the current issue, then looks for linked content. Local panels collect
 * linked issue ids, optionally filtered by link type and direction, and count matches of their JQL
 * issue selector among them. Confluence panels read the issue's remote links that point at the
 * panel's Confluence instance. JQL build or search errors are logged and treated as nothing to
 * display.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.parser.JqlParseException;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfluenceDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;
import com.dalralix.jira.plugins.exocet.service.create.confluence.impl.ConfluencePageLinkService;
import com.dalralix.jira.plugins.exocet.service.jql.JqlService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelContentService {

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
    private final ServiceDeskAccessService serviceDeskAccessService;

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
                                   ServiceDeskAccessService serviceDeskAccessService) {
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
        this.serviceDeskAccessService = serviceDeskAccessService;
    }

    /**
     * Returns false for a null issue, an unknown panel id, a panel not flagged for the issue view,
     * or a panel with no matching linked issues. The flag is tested first, so the searches run
     * only for panels shown in the issue view.
     */
    public boolean displayDataPanelInIssue(final Integer dataPanelId, final Issue issue) {
        if (issue == null) {
            return false;
        }
        Option<LocalJiraDataPanel> dataPanelById = localDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }
        return isDataPanelVisibleInIssue(dataPanelById.get()) && hasDataPanelIssuesToDisplay(dataPanelById.get(), issue);
    }
    
    /**
     * Same chain as displayDataPanelInIssue, but gated by the service desk portal flag instead of
     * the issue-view flag.
     */
    public boolean displayDataPanelInJSDPortal(final Integer dataPanelId, final Issue issue) {
        if (issue == null) {
            return false;
        }
        Option<LocalJiraDataPanel> dataPanelById = localDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }
        return isDataPanelVisibleInJSD(dataPanelById.get()) && hasDataPanelIssuesToDisplay(dataPanelById.get(), issue);
    }

    /**
     * True only for a LocalJiraDataPanel whose display criteria match and which has at least one
     * selected linked issue. The display-criteria search runs before the instanceof test, so it is
     * still evaluated for other panel types, which then get false.
     */
    public boolean hasDataPanelIssuesToDisplay(final DataPanel dataPanel, final Issue issue) {
        if (dataPanel != null && issue != null) {
            if (matchesCurrentIssue(dataPanel, issue) && dataPanel instanceof LocalJiraDataPanel) {
                return matchesLinkedIssues((LocalJiraDataPanel) dataPanel, issue);
            }
        } else {
            return false;
        }

        return false;
    }

    private boolean isDataPanelVisibleInIssue(final DataPanel dataPanel) {
        if (dataPanel == null) {
            return false;
        }
        return dataPanel.isShowInIssue();
    }

    private boolean isDataPanelVisibleInJSD(final DataPanel dataPanel) {
        if (dataPanel == null) {
            return false;
        }
        return dataPanel.isShowInJSD();
    }

    /**
     * Searches as the current user with no page limit; overrideSecurity switches to
     * searchOverrideSecurity, which skips the user's permission checks. A null panel or issue, a
     * null query, a null result, or a parse or search error each give a new empty list. Errors are
     * logged with the panel title and selector.
     */
    public List<Issue> getDataPanelIssues(final LocalJiraDataPanel dataPanel, final Issue issue, boolean overrideSecurity) {
        if (dataPanel != null && issue != null) {
            try {
                String jqlIssueSelector = dataPanel.getJqlIssueSelector();
                // The ids are collected before the selector check because both the default
                // selector and buildQuery use them.
                List<Long> linkedIssueIds = getLinkedIssueIds(issue, dataPanel.getLinkTypeSelector());

                // Without a selector the panel lists every linked issue: for ids 10001 and 10002
                // the JQL becomes "ID in (10001,10002)".
                if (jqlIssueSelector == null || jqlIssueSelector.trim().length() == 0) {
                    jqlIssueSelector = "ID in (" + Joiner.on(',').join(linkedIssueIds) + ")";
                }
                Query queryResult = jqlService.buildQuery(jqlIssueSelector, linkedIssueIds);
                if (queryResult != null) {
                    SearchResults results;
                    if (overrideSecurity) {
                        results = searchService.searchOverrideSecurity(getCurrentUser(), queryResult, PagerFilter.getUnlimitedFilter());
                    } else {
                        results = searchService.search(getCurrentUser(), queryResult, PagerFilter.getUnlimitedFilter());
                    }
                    if (results != null) {
                        return results.getIssues();
                    }
                } else {
                    return Lists.newArrayList();
                }
            } catch (SearchException e) {
                logConsumerService.errorLogger().message("Exocet data panel '%s' cannot evaluate issue selection jql '%s'",
                        dataPanel.getTitle(), dataPanel.getJqlIssueSelector()).stack(e).log();
            } catch (JqlParseException e) {
                logConsumerService.errorLogger().message("Exocet data panel '%s' cannot parse issue selection jql '%s'",
                        dataPanel.getTitle(), dataPanel.getJqlIssueSelector()).stack(e).log();
            }
            return Lists.newArrayList();
        } else {
            return Lists.newArrayList();
        }
    }

    /**
     * Check if this data panel is configured to be displayed for this issue.
     */
    private boolean matchesCurrentIssue(DataPanel dataPanel, final Issue issue) {
        // A null or empty criterion means the panel applies to every issue. Otherwise the query
        // built from the criterion and this issue's id is counted with security overridden, so
        // issues the viewer cannot see still count; any count above zero means display. A null
        // query or any error gives false.
        String jqlDisplayCriteria = dataPanel.getJqlDisplayCriteria();
        if (jqlDisplayCriteria != null && !jqlDisplayCriteria.isEmpty()) {
            try {
                Query shouldBeDisplayedQuery = jqlService.buildQuery(jqlDisplayCriteria, issue.getId());
                if (shouldBeDisplayedQuery != null) {
                    return searchService.searchCountOverrideSecurity(getCurrentUser(), shouldBeDisplayedQuery) > 0;
                }
            } catch (SearchException e) {
                logConsumerService.errorLogger().message("Exocet data panel '%s' cannot evaluate issue jql '%s'",
                        dataPanel.getTitle(), jqlDisplayCriteria).stack(e).log();
            } catch (JqlParseException e) {
                // Parse failures log the panel id and the exception message only, without the
                // stack trace.
                logConsumerService.error("Exocet data panel '%s(%s)' cannot parse issue selection jql '%s': %s",
                        dataPanel.getTitle(), dataPanel.getId(), jqlDisplayCriteria, e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Given an issue, check that linked issues matching the data panel link and content configuration exist.
     */
    private boolean matchesLinkedIssues(final LocalJiraDataPanel dataPanel, final Issue issue) {
        // Without a selector, any linked issue that passes the link-type filter is enough. With a
        // selector, the query built over the linked ids must match at least one issue in a
        // security-overridden count. A null query or any error gives false.
        List<Long> linkedIssueIds = getLinkedIssueIds(issue, dataPanel.getLinkTypeSelector());
        if (dataPanel.getJqlIssueSelector() != null && dataPanel.getJqlIssueSelector().trim().length() != 0) {
            try {
                Query contentQueryResult = jqlService.buildQuery(dataPanel.getJqlIssueSelector(), linkedIssueIds);
                if (contentQueryResult != null) {
                    return searchService.searchCountOverrideSecurity(getCurrentUser(), contentQueryResult) > 0;
                }
            } catch (SearchException e) {
                logConsumerService.errorLogger().message("Exocet data panel '%s' cannot evaluate linked issue jql '%s'",
                        dataPanel.getTitle(), dataPanel.getJqlIssueSelector()).stack(e).log();
            } catch (JqlParseException e) {
                logConsumerService.error("Exocet data panel '%s(%s)' cannot parse issue selection jql '%s': %s",
                        dataPanel.getTitle(), dataPanel.getId(), dataPanel.getJqlIssueSelector(), e.getMessage());
            }
            return false;
        } else {
            return linkedIssueIds.size() > 0;
        }
    }

    /**
     * Return list of linked issue ids of the given issue.
     */
    private Set<Long> getLinkedIssueIds(final Issue issue) {
        // Takes the other end of every link in both directions. The HashSet keeps each id once, so
        // an issue linked both outward and inward appears a single time.
        Set<Long> linkedIssueIds = new HashSet<>();

        List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(issue.getId());
        for (IssueLink issueLink : outwardLinks) {
            linkedIssueIds.add(issueLink.getDestinationId());
        }

        List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(issue.getId());
        for (IssueLink issueLink : inwardLinks) {
            linkedIssueIds.add(issueLink.getSourceId());
        }

        return linkedIssueIds;
    }

    /**
     * Filter keys have the form "<link type id>_<direction>", with direction seen from this issue.
     * For link type 10000, a link from this issue matches "10000_OUTWARD" and a link to it matches
     * "10000_INWARD".
     */
    private Set<Long> getLinkedIssueIdsWithLinkTypesFilter(final Issue issue, Set<String> linkTypeFilterList) {
        Set<Long> linkedIssueIds = new HashSet<>();

        List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(issue.getId());
        for (IssueLink issueLink : outwardLinks) {
            if (linkTypeFilterList.contains(issueLink.getIssueLinkType().getId() + "_" + LinkDirection.OUTWARD.name())) {
                linkedIssueIds.add(issueLink.getDestinationId());
            }
        }

        List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(issue.getId());
        for (IssueLink issueLink : inwardLinks) {
            if (linkTypeFilterList.contains(issueLink.getIssueLinkType().getId() + "_" + LinkDirection.INWARD.name())) {
                linkedIssueIds.add(issueLink.getSourceId());
            }
        }

        return linkedIssueIds;
    }

    /**
     * A null or empty filter means all link types. Both paths copy from a HashSet, so the list has
     * no duplicates and no defined order.
     */
    private List<Long> getLinkedIssueIds(final Issue issue, Set<String> linkTypeFilter) {
        if (linkTypeFilter != null && !linkTypeFilter.isEmpty()) {
            return Lists.newArrayList(getLinkedIssueIdsWithLinkTypesFilter(issue, linkTypeFilter));
        }
        return Lists.newArrayList(getLinkedIssueIds(issue));
    }

    private ApplicationUser getCurrentUser() {
        return jiraAuthenticationContext.getUser();
    }
    
    /**
     * Unlike the local-panel checks, this does not consult any visibility flag. It is true
     * whenever the panel exists, its display criteria match and the issue has remote links to the
     * panel's Confluence instance.
     */
    public boolean hasDataPanelPagesToDisplay(final Integer dataPanelId, final Issue issue) {
        if (issue == null) {
            return false;
        }
        Option<ConfluenceDataPanel> dataPanelById = confluenceDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }
        return hasDataPanelPagesToDisplay(dataPanelById.get(), issue);
    }
    
    /**
     * The portal flag is tested first, so criteria and remote links are checked only for panels
     * enabled in the service desk portal.
     */
    public boolean hasJSDDataPanelPagesToDisplay(final Integer dataPanelId, final Issue issue) {
        if (issue == null) {
            return false;
        }
        Option<ConfluenceDataPanel> dataPanelById = confluenceDataPanelConfigurationService.getDataPanelById(dataPanelId);
        if (dataPanelById.isEmpty()) {
            return false;
        }
        return dataPanelById.get().isShowInJSD() && hasDataPanelPagesToDisplay(dataPanelById.get(), issue);
    }
    
    /**
     * Mirrors hasDataPanelIssuesToDisplay for Confluence panels: criteria are evaluated first,
     * then the type test, then the remote-link lookup.
     */
    private boolean hasDataPanelPagesToDisplay(final DataPanel dataPanel, final Issue issue) {
        if (dataPanel != null && issue != null) {
            if (matchesCurrentIssue(dataPanel, issue) && dataPanel instanceof ConfluenceDataPanel) {
                return hasLinkedConfluencePages((ConfluenceDataPanel) dataPanel, issue);
            }
        } else {
            return false;
        }

        return false;
    }
    
    private boolean hasLinkedConfluencePages(ConfluenceDataPanel datapanel, Issue issue) {
        List<String> linkedConfluencePageIds = getLinkedConfluencePageIds(datapanel, issue);
        return !linkedConfluencePageIds.isEmpty();
    }
    
    /**
     * A panel without an instance id matches nothing. Each remote link's global id is split by
     * confluencePageLinkService into an application id and a page id. Only links whose application
     * id equals the panel's instance id add their page id, so two links to the same page add it
     * twice.
     */
    private List<String> getLinkedConfluencePageIds(ConfluenceDataPanel datapanel, Issue issue) {
        List<String> pageIds = Lists.newArrayList();
        String instanceId = datapanel.getInstanceId();
        if (instanceId == null || instanceId.isEmpty()) {
            return pageIds;
        }
        List<RemoteIssueLink> remoteIssueLinksForIssue = remoteIssueLinkManager.getRemoteIssueLinksForIssue(issue);
        if (remoteIssueLinksForIssue == null || remoteIssueLinksForIssue.isEmpty()) {
            return pageIds;
        }
        for (RemoteIssueLink remoteIssueLink : remoteIssueLinksForIssue) {
            if (instanceId.equals(confluencePageLinkService.getAppIdFromRemoteLinkGlobalId(remoteIssueLink.getGlobalId()))) {
                pageIds.add(confluencePageLinkService.getPageIdFromRemoteLinkGlobalId(remoteIssueLink.getGlobalId()));
            }
        }
        return pageIds;
    }
    
    /**
     * Returns Either.right with page details, or Either.left with the ExocetException message.
     * With no linked pages, an empty right list is returned without any remote call. Without a CQL
     * selector the pages are fetched by id; with one, the selector is combined with the linked ids
     * so only linked pages matching it are returned.
     */
    public Either<String, List<ConfluencePageDetails>> getDataPanelContent(ConfluenceDataPanel confluenceDataPanel, Issue issue) {
        List<String> linkedPageIds = getLinkedConfluencePageIds(confluenceDataPanel, issue);
        if (linkedPageIds.isEmpty()) {
            List<ConfluencePageDetails> pagesList = Lists.newArrayList();
            return Either.right(pagesList);
        }
        try {
            String cqlSelector = confluenceDataPanel.getCqlSelector();
            if (cqlSelector == null || cqlSelector.isEmpty()) {
                return Either.right(remoteConfluenceService.findPagesDetailsByIds(confluenceDataPanel.getInstanceId(), linkedPageIds));
            } else {
                String cql = buildLinkedPagesCqlQuery(cqlSelector, linkedPageIds);
                return Either.right(remoteConfluenceService.findPagesDetailsByCql(confluenceDataPanel.getInstanceId(), cql));
            }
        } catch (ExocetException e) {
            return Either.left(e.getMessage());
        }
    }
    
    private String buildLinkedPagesCqlQuery(String cqlSelector, List<String> linkedPageIds) {
        /*
         * Adds "id in (pageId1, pageId2, pageId3...)" at the beginning of the confluence cql query with an "AND" join;
         * the selector is wrapped in parentheses so an "or" operator inside it cannot widen the result to unlinked pages
         * */
        StringBuilder sb = new StringBuilder();
        // For ids 123 and 456 with selector " space = DOC ", the result is "id in (123,456) and
        // (space = DOC)".
        sb.append("id in (").append(Joiner.on(",").join(linkedPageIds)).append(") and (").append(cqlSelector.trim()).append(")");
        return sb.toString();
    }
}
