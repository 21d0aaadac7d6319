/*
 * Turns data-panel rows into DataPanelLineDTO objects ready for rendering. Rows are either Jira
 * issues, which get cell values, workflow transition links, link-deletion links and edit/delete
 * flags, or Confluence pages, which get cell values plus view and edit links. Cell contents are
 * delegated to DataPanelDTOCellValueConverter, and everything else comes from Jira's workflow,
 * link, permission, i18n and XSRF services for the logged-in user. In the issue path each row is
 * related to a source issue, and only links between that source issue and the row issue yield
 * delete actions. No state is kept between calls beyond the injected services.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.atlassian.jira.workflow.IssueWorkflowManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.webpanel.view.ActionDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelLineDTO;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDTOLineConverter {

    /**
     * Builds the per-column cells for both row kinds, so column order and cell content are decided
     * there rather than in this class.
     */
    private final DataPanelDTOCellValueConverter dataPanelDTOCellValueConverter;
    private final IssueWorkflowManager issueWorkflowManager;
    private final ApplicationProperties applicationProperties;
    private final XsrfTokenGenerator xsrfTokenGenerator;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueLinkManager issueLinkManager;
    private final PermissionManager permissionManager;

    @Autowired
    public DataPanelDTOLineConverter(
            final DataPanelDTOCellValueConverter dataPanelDTOCellValueConverter,
            @ComponentImport final IssueWorkflowManager issueWorkflowManager,
            @ComponentImport final ApplicationProperties applicationProperties,
            @ComponentImport final XsrfTokenGenerator xsrfTokenGenerator,
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext,
            @ComponentImport final IssueLinkManager issueLinkManager,
            @ComponentImport final PermissionManager permissionManager) {
        this.dataPanelDTOCellValueConverter = dataPanelDTOCellValueConverter;
        this.issueWorkflowManager = issueWorkflowManager;
        this.applicationProperties = applicationProperties;
        this.xsrfTokenGenerator = xsrfTokenGenerator;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueLinkManager = issueLinkManager;
        this.permissionManager = permissionManager;
    }

    /**
     * Builds one line per issue, in input order. A null list gives an empty list. With null or
     * empty columns every issue is skipped, so the result is also empty. Each line gets its own
     * freshly generated XSRF token. sourceIssue must be non-null whenever a line is built, because
     * getCustomActions reads its id and project.
     */
    public List<DataPanelLineDTO> convertToDto(final List<Issue> lines, final List<LocalJiraDataPanelColumn> dataPanelColumns, Issue sourceIssue) {
        final List<DataPanelLineDTO> tableLines = Lists.newArrayList();

        if (lines == null) {
            return tableLines;
        }

        for (final Issue issue : lines) {
            // The column check sits inside the loop, so missing columns suppress every line rather
            // than producing lines with no cells.
            if (dataPanelColumns == null || dataPanelColumns.isEmpty()) {
                continue;
            }
            final DataPanelLineDTO line = new DataPanelLineDTO(issue.getKey());
            line.setColumns(dataPanelDTOCellValueConverter.convertToHtmlTableCellDTO(dataPanelColumns, issue, sourceIssue));
            // May store null rather than an empty list when the issue has no available transitions
            // (see getAvailableActions).
            line.setNextWorkflowSteps(getAvailableActions(issue, sourceIssue));
            line.setCustomActions(getCustomActions(issue, sourceIssue));
            line.setEditable(hasEditIssueAction(issue));
            line.setDeletable(hasDeleteIssueAction(issue));
            line.setIssueId(issue.getId());
            line.setTokenXsrf(xsrfTokenGenerator.generateToken());
            tableLines.add(line);
        }

        return tableLines;
    }

    /**
     * Confluence overload: a null or empty page list returns an empty list before dataPanel is
     * touched. Otherwise dataPanel must be non-null. Lines are keyed by page id and carry only
     * cells and Confluence actions, with no workflow, permission or XSRF fields.
     */
    public List<DataPanelLineDTO> convertToDto(final List<ConfluencePageDetails> lines, final ConfluenceDataPanel dataPanel, Issue sourceIssue) {
        final List<DataPanelLineDTO> tableLines = Lists.newArrayList();

        if (lines == null || lines.isEmpty()) {
            return tableLines;
        }

        for (final ConfluencePageDetails confluencePageDetails : lines) {
            // Columns are re-read for every page, and when they are null or empty every page is
            // skipped.
            final List<ConfluenceDataPanelColumn> columns = dataPanel.getColumns();
            if (columns == null || columns.isEmpty()) {
                continue;
            }
            final DataPanelLineDTO line = new DataPanelLineDTO(confluencePageDetails.getId());
            line.setColumns(dataPanelDTOCellValueConverter.toHtmlTableCellDTO(columns, confluencePageDetails, sourceIssue));
            line.setConfluenceActions(getConfluenceActions(confluencePageDetails));
            tableLines.add(line);
        }

        return tableLines;
    }

    /**
     * Always yields exactly two actions, view first and then edit.
     */
    private List<ActionDTO> getConfluenceActions(ConfluencePageDetails confluencePageDetails) {
        final List<ActionDTO> actions = Lists.newArrayList();
        actions.add(getViewPageAction(confluencePageDetails));
        actions.add(getEditPageAction(confluencePageDetails));
        return actions;
    }

    /**
     * Prefers the page's own display link. Only when that is null or empty is a view URL built by
     * ConfluencePageURLBuilder from the base link and page id.
     */
    private ActionDTO getViewPageAction(ConfluencePageDetails confluencePageDetails) {
        final ActionDTO viewAction = new ActionDTO();
        viewAction.setLabel(getText("exocet.admin.common.view.label"));
        String displayLink = confluencePageDetails.getDisplayLink();
        if(displayLink == null || displayLink.isEmpty()) {
            displayLink = ConfluencePageURLBuilder.buildViewURL(confluencePageDetails.getBaseLink(), confluencePageDetails.getId());
        }
        viewAction.setLink(displayLink);
        return viewAction;
    }

    /**
     * Unlike the view action, the edit link is always built from base link and page id and never
     * uses the display link.
     */
    private ActionDTO getEditPageAction(ConfluencePageDetails confluencePageDetails) {
        final ActionDTO editAction = new ActionDTO();
        editAction.setLabel(getText("exocet.admin.common.edit.label"));
        editAction.setLink(ConfluencePageURLBuilder.buildEditURL(confluencePageDetails.getBaseLink(), confluencePageDetails.getId()));
        return editAction;
    }

    /**
     * Returns null, not an empty list, when the workflow manager returns null or no actions.
     * Otherwise it returns one ActionDTO per descriptor, in the collection's order, built by
     * generateStepLink.
     */
    private List<ActionDTO> getAvailableActions(final Issue issue, Issue sourceIssue) {
        List<ActionDTO> nextSteps = null;
        final Collection<ActionDescriptor> steps = issueWorkflowManager.getAvailableActions(issue);
        if (steps != null && steps.size() > 0) {
            for (ActionDescriptor step : steps) {
                if (nextSteps == null) {
                    nextSteps = new ArrayList<ActionDTO>();
                }

                ActionDTO wfStep = generateStepLink(step, issue);
                nextSteps.add(wfStep);
            }
        }
        return nextSteps;
    }

    /**
     * Builds an absolute link to Jira's WorkflowUIDispatcher with a new XSRF token. For example,
     * issue id 10001 and action 21 give base URL +
     * "/secure/WorkflowUIDispatcher.jspa?id=10001&action=21&atl_token=" + token.
     */
    private ActionDTO generateStepLink(ActionDescriptor step, Issue issue) {
        StringBuilder href = new StringBuilder();

        href.append(applicationProperties.getString(APKeys.JIRA_BASEURL));
        href.append("/secure/WorkflowUIDispatcher.jspa?id=");
        href.append(issue.getId());
        href.append("&action=");
        href.append(step.getId());
        href.append("&atl_token=");
        href.append(xsrfTokenGenerator.generateToken());

        // When the meta attribute is absent, String.valueOf on a null Object yields the text
        // "null", which is why the check below rejects "null" as well as blank values.
        final String i18nTitle = String.valueOf((Object) step.getMetaAttributes().get("jira.i18n.title"));

        final String label;
        // A present title is an i18n key translated for the current user. Otherwise the
        // descriptor's raw name is shown.
        if (StringUtils.isNotBlank(i18nTitle) && !i18nTitle.equals("null")) {
            label = jiraAuthenticationContext.getI18nHelper().getText(i18nTitle);
        } else {
            label = step.getName();
        }

        return new ActionDTO(label, href.toString());

    }

    /**
     * Returns a complete HTML anchor, not a bare URL. The id parameter is always the source issue.
     * The other issue goes in destId for an outward link and sourceId for an inward one. For
     * example, outward, source 100, linked 200, type 10000 gives
     * "/secure/DeleteLink.jspa?id=100&destId=200&linkType=10000&atl_token=" + token. Only the
     * label text is HTML-escaped.
     */
    private String generateDeleteLink(boolean isOutwardLink, Long sourceIssueId, Long linkedIssueId, Long linkType, String label) {
        StringBuilder sb = new StringBuilder();
        sb.append("<a href=\"");
        sb.append(applicationProperties.getString(APKeys.JIRA_BASEURL));
        sb.append("/secure/DeleteLink.jspa?id=");
        sb.append(sourceIssueId);
        if (isOutwardLink) {
            sb.append("&destId=");
        } else {
            sb.append("&sourceId=");
        }

        sb.append(linkedIssueId);
        sb.append("&linkType=");
        sb.append(linkType);
        sb.append("&atl_token=");
        sb.append(xsrfTokenGenerator.generateToken());
        sb.append("\" class=\"exocet-datapanel-delete-link\">");
        sb.append(StringEscapeUtils.escapeHtml(label));
        sb.append("</a>");

        return sb.toString();
    }

    /**
     * Collects one delete action per link, in either direction, between sourceIssue and issue.
     * Non-system links qualify, while system links qualify only when their type name equals
     * Constants.EPIC_STORY_LINK_NAME. LINK_ISSUES is checked once, in the source issue's project.
     * Without it the list is empty, never null. Several matching links, such as two types or both
     * directions, give several actions.
     */
    private List<ActionDTO> getCustomActions(Issue issue, Issue sourceIssue) {
        List<ActionDTO> customActions = Lists.newArrayList();
        String label = null;

        // Outward links of the source issue, where the row issue must be the link's destination.
        List<IssueLink> outwardLinkList = issueLinkManager.getOutwardLinks(sourceIssue.getId());

        boolean hasSourceIssueLinkPermission = permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, sourceIssue.getProjectObject(),
                jiraAuthenticationContext.getLoggedInUser());

        if (outwardLinkList != null && outwardLinkList.size() > 0) {
            /**
             * 'current issue' can be a child, a subtask or a related issue of 'source issue'
             */
            for (IssueLink outwardLink : outwardLinkList) {
                if (outwardLink.getDestinationId().equals(issue.getId())
                        && (!outwardLink.isSystemLink() || Constants.EPIC_STORY_LINK_NAME.equals(outwardLink.getIssueLinkType().getName()))) {
                    // The label is the localized delete prefix plus the link type's outward
                    // description. Epic-story links replace it with a fixed epic label.
                    label = getText("action.exocet.view.datapanel.deletelink") + " " + outwardLink.getIssueLinkType().getOutward();
                    if (Constants.EPIC_STORY_LINK_NAME.equals(outwardLink.getIssueLinkType().getName())) {
                        label = getText("action.exocet.view.datapanel.epicLabel");
                    }
                    // The label is computed even without permission, but the action is then
                    // dropped.
                    if (hasSourceIssueLinkPermission) {
                        customActions.add(
                                new ActionDTO(label, generateDeleteLink(true, sourceIssue.getId(), outwardLink.getDestinationId(), outwardLink.getLinkTypeId(), label)));
                    }
                }
            }
        }

        // Inward links of the source issue, where the row issue must be the link's source. The
        // label uses the type's inward description instead.
        List<IssueLink> inwardLinkList = issueLinkManager.getInwardLinks(sourceIssue.getId());
        if (inwardLinkList != null && inwardLinkList.size() > 0) {
            for (IssueLink inwardLink : inwardLinkList) {
                if (inwardLink.getSourceId().equals(issue.getId()) && (!inwardLink.isSystemLink() || Constants.EPIC_STORY_LINK_NAME.equals(inwardLink.getIssueLinkType().getName()))) {
                    label = getText("action.exocet.view.datapanel.deletelink") + " " + inwardLink.getIssueLinkType().getInward();
                    if (Constants.EPIC_STORY_LINK_NAME.equals(inwardLink.getIssueLinkType().getName())) {
                        label = getText("action.exocet.view.datapanel.epicLabel");
                    }
                    if (hasSourceIssueLinkPermission) {
                        customActions.add(
                                new ActionDTO(label, generateDeleteLink(false, sourceIssue.getId(), inwardLink.getSourceId(), inwardLink.getLinkTypeId(), label)));
                    }
                }
            }
        }

        /* order by label */
        Collections.sort(customActions, new Comparator<ActionDTO>() {
            @Override
            public int compare(ActionDTO first, ActionDTO second) {
                // Plain String.compareTo, so ordering is case-sensitive with uppercase before
                // lowercase. Collections.sort is stable, so equal labels keep
                // outward-before-inward order.
                return first.getLabel().compareTo(second.getLabel());
            }
        });

        return customActions;

    }

    /**
     * EDIT_ISSUES is checked in the row issue's own project, which may differ from the source
     * issue's project used for link permission.
     */
    private boolean hasEditIssueAction(Issue issue) {
        return permissionManager.hasPermission(ProjectPermissions.EDIT_ISSUES, issue.getProjectObject(), jiraAuthenticationContext.getLoggedInUser());
    }
    
    /**
     * Same pattern as edit, using DELETE_ISSUES in the row issue's project.
     */
    private boolean hasDeleteIssueAction(Issue issue) {
        return permissionManager.hasPermission(ProjectPermissions.DELETE_ISSUES, issue.getProjectObject(), jiraAuthenticationContext.getLoggedInUser());
    }


    /**
     * Resolves a key through the logged-in user's i18n helper, so every label here follows that
     * user's locale.
     */
    private String getText(final String aKey) {
        return jiraAuthenticationContext.getI18nHelper().getText(aKey);
    }

}
