/*
 * Turns the rows of a data panel into line DTOs, one per issue or Confluence page, each holding
 * its cells and the actions the view offers on that row. For issue rows,
 * DataPanelCellValueConverter supplies the cells and IssueWorkflowManager the next workflow
 * transitions. Delete-link actions come from the links that join the source issue to the row's
 * issue. Page rows instead get a view link and an edit link. Issue actions are HTML anchors built
 * on the configured base URL, each carrying a freshly generated XSRF token, so the output depends
 * on the current user and request.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local.impl;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.atlassian.jira.workflow.IssueWorkflowManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelCellValueConverter;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelLineConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.ActionDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelLineDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelLineConverterDefaultImpl implements DataPanelLineConverter {
    final private DataPanelCellValueConverter dataPanelCellValueConverter;
    final private IssueWorkflowManager issueWorkflowManager;
    final private ApplicationProperties applicationProperties;
    final private XsrfTokenGenerator xsrfTokenGenerator;
    final private JiraAuthenticationContext jiraAuthenticationContext;
    final private IssueLinkManager issueLinkManager;

    @Autowired
    public DataPanelLineConverterDefaultImpl(
            DataPanelCellValueConverter dataPanelCellValueConverter,
            @ComponentImport IssueWorkflowManager issueWorkflowManager,
        @ComponentImport ApplicationProperties applicationProperties,
        @ComponentImport XsrfTokenGenerator xsrfTokenGenerator,
        @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
        @ComponentImport IssueLinkManager issueLinkManager)
    {
        this.dataPanelCellValueConverter = dataPanelCellValueConverter;
        this.issueWorkflowManager = issueWorkflowManager;
        this.applicationProperties = applicationProperties;
        this.xsrfTokenGenerator = xsrfTokenGenerator;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueLinkManager = issueLinkManager;
    }

    /**
     * Null input returns an empty list, and rows keep the order of the given issues.
     */
    @Override
    public List<DataPanelLineDTO> convertToDto(List<Issue> lines, LocalJiraDataPanel dataPanel, Issue sourceIssue) {
        List<DataPanelLineDTO> tableLines = Lists.newArrayList();
        if (lines == null) {
            return tableLines;
        }

        for (Issue issue : lines) {

            List<LocalJiraDataPanelColumn> displayedColumns = dataPanel.getColumns();

                    // The panel's column list is the same for every row, so when it is null or
                    // empty no row is produced at all and the result is empty.
                    if (displayedColumns != null && displayedColumns.size() > 0) {
                DataPanelLineDTO line = new DataPanelLineDTO(issue.getKey());

                line.setColumns(dataPanelCellValueConverter.convertToHtmlTableCellDTO(displayedColumns, issue, sourceIssue));

                // getAvailableActions gives null when the issue has no available transitions, so a
                // row's next steps can be null.
                line.setNextWorkflowSteps(getAvailableActions(issue, sourceIssue));
                // A row gets delete-link actions only for links that join its issue directly to
                // the source issue.
                line.setCustomActions(getCustomActions(issue, sourceIssue));

                tableLines.add(line);
                    }
                }

            return tableLines;
        }

    @Override
    public List<DataPanelLineDTO> convertToDto(List<ConfluencePageDetails> lines, ConfluenceDataPanel dataPanel, Issue sourceIssue) {
        List<DataPanelLineDTO> tableLines = Lists.newArrayList();
        // A null or empty page list, or a panel without columns, yields an empty list. Otherwise
        // the page id becomes the row key.
        if (lines != null && !lines.isEmpty()) {

            for (ConfluencePageDetails confluencePageDetails : lines) {

                List<ConfluenceDataPanelColumn> columns = dataPanel.getColumns();

                if (columns != null && !columns.isEmpty()) {
                    DataPanelLineDTO line = new DataPanelLineDTO(confluencePageDetails.getId());

                    line.setColumns(dataPanelCellValueConverter.toHtmlTableCellDTO(columns, confluencePageDetails, sourceIssue));
                    line.setConfluenceActions(getConfluenceActions(confluencePageDetails));

                    tableLines.add(line);
                }
            }
        }
        return tableLines;
    }

    /**
     * Each page row gets exactly two actions, view first and then edit.
     */
    private List<ActionDTO> getConfluenceActions(ConfluencePageDetails confluencePageDetails) {
        List<ActionDTO> actions = Lists.newArrayList();

        actions.add(getViewPageAction(confluencePageDetails));
        actions.add(getEditPageAction(confluencePageDetails));

        return actions;
    }

    private ActionDTO getViewPageAction(ConfluencePageDetails confluencePageDetails) {
        ActionDTO viewAction = new ActionDTO();

        viewAction.setLabel(getText("exocet.admin.common.view.label"));

        String displayLink = confluencePageDetails.getDisplayLink();
        // A page with a null or empty display link gets a view URL built from its base link and id
        // instead.
        if (displayLink == null || displayLink.isEmpty()) {
            displayLink = ConfluencePageURLBuilder.buildViewURL(confluencePageDetails.getBaseLink(), confluencePageDetails.getId());
        }

        viewAction.setLink(displayLink);
        return viewAction;
    }

    private ActionDTO getEditPageAction(ConfluencePageDetails confluencePageDetails) {
        ActionDTO editAction = new ActionDTO();

        editAction.setLabel(getText("exocet.admin.common.edit.label"));

        // The edit link is always built from the base link and id; unlike the view link, there is
        // no display-link fallback.
        editAction.setLink(ConfluencePageURLBuilder.buildEditURL(confluencePageDetails.getBaseLink(), confluencePageDetails.getId()));
        return editAction;
    }

    /**
     * nextSteps stays null until the first transition is seen, so an issue with no transitions
     * gives null rather than an empty list. Callers must allow for that.
     */
    private List<ActionDTO> getAvailableActions(Issue issue, Issue sourceIssue) {
        List<ActionDTO> nextSteps = null;

        Collection<ActionDescriptor> steps = issueWorkflowManager.getAvailableActions(issue);

        if (steps != null && steps.size() > 0)
        {
            for (ActionDescriptor step : steps) {
                if (nextSteps == null) {
                    nextSteps = new ArrayList<>();
                }

                // The DTO label is the raw step name, while the anchor text inside the link may be
                // a translated title.
                ActionDTO wfStep = new ActionDTO(step.getName(), generateStepLink(step, issue));
                nextSteps.add(wfStep);
            }
        }

        return nextSteps;
    }

    /**
     * For issue id 10001 and action 21, the href is
     * BASE/secure/WorkflowUIDispatcher.jspa?id=10001&action=21&atl_token=TOKEN, where BASE is the
     * configured base URL.
     */
    private String generateStepLink(ActionDescriptor step, Issue issue) {

        StringBuilder sb = new StringBuilder();
        sb.append("<a href=\"");
        sb.append(applicationProperties.getString(APKeys.JIRA_BASEURL));
        sb.append("/secure/WorkflowUIDispatcher.jspa?id=");
        sb.append(issue.getId());
        sb.append("&action=");
        sb.append(step.getId());
        sb.append("&atl_token=");
        sb.append(xsrfTokenGenerator.generateToken());
        sb.append("\" class=\"issueaction-workflow-transition\">");

        // The cast selects String.valueOf(Object), which turns a missing meta attribute into the
        // text "null". That is why the check below rejects "null" before using the value as an
        // i18n key.
        String i18nTitle = String.valueOf((Object)step.getMetaAttributes().get("jira.i18n.title"));
        if (StringUtils.isNotBlank(i18nTitle) && !i18nTitle.equals("null")) {
            sb.append(jiraAuthenticationContext.getI18nHelper().getText(i18nTitle));
        } else {
            sb.append(step.getName());
        }
        sb.append("</a>");

        return sb.toString();
    }

    /**
     * @param isOutwardLink is true if source issue has outward link to linked issue.
     *                      isOutwardLink is false if source issue has inward link to linked issue.
     * @param sourceIssueId is the source issue id.
     * @param linkedIssueId is the linked issue id.
     */
    private String generateCustomLink(boolean isOutwardLink, Long sourceIssueId, Long linkedIssueId, Long linkType, String label) {
        // The href targets JIRA's DeleteLink action for the source issue. An outward link names
        // the other end as destId and an inward one as sourceId. For source 10, outward to 20 with
        // type 3: BASE/secure/DeleteLink.jspa?id=10&destId=20&linkType=3&atl_token=TOKEN.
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
        sb.append("\" class=\"exocet-datapanel-link\">");
        // The same label serves as the anchor text here and as the ActionDTO label in the caller.
        sb.append(label);
        sb.append("</a>");

        return sb.toString();
    }

    /**
     * Collects one delete action per link between the source issue and the row issue, in both
     * directions, then sorts them by label. Non-system links qualify. System links are skipped
     * except those whose type is named "Epic-Story Link", which use a fixed epic label instead of
     * the type's direction text. sourceIssue must not be null, as its id is read directly.
     */
    List<ActionDTO> getCustomActions(Issue issue, Issue sourceIssue) {
        List<ActionDTO> customActions = Lists.newArrayList();

        String label = null;

        // Outward links start at the source issue; only those ending at the row's issue produce an
        // action.
        List<IssueLink> outwardLinkList = issueLinkManager.getOutwardLinks(sourceIssue.getId());
        if (outwardLinkList != null && outwardLinkList.size() > 0) {
            for (IssueLink outwardLink : outwardLinkList) {
                if (outwardLink.getDestinationId().equals(issue.getId()) &&
                        (!outwardLink.isSystemLink() || "Epic-Story Link".equals(outwardLink.getIssueLinkType().getName()))) {
                    // For a link type whose outward text is "blocks", the label is the localised
                    // delete-link text, a space, then "blocks".
                    label = getText("action.exocet.view.datapanel.deletelink") + " " + outwardLink.getIssueLinkType().getOutward();

                    if ("Epic-Story Link".equals(outwardLink.getIssueLinkType().getName())) {
                        label = getText("action.exocet.view.datapanel.epicLabel");
                    }
                    customActions.add(new ActionDTO(label,
                            generateCustomLink(true
                                    , sourceIssue.getId()
                                    , outwardLink.getDestinationId()
                                    , outwardLink.getLinkTypeId()
                                    , label)));
                }
            }
        }

        // Inward links end at the source issue. Only those starting at the row's issue count, and
        // their label uses the type's inward text.
        List<IssueLink> inwardLinkList = issueLinkManager.getInwardLinks(sourceIssue.getId());
        if (inwardLinkList != null && inwardLinkList.size() > 0) {
            for (IssueLink inwardLink : inwardLinkList) {
                if (inwardLink.getSourceId().equals(issue.getId()) &&
                        (!inwardLink.isSystemLink()|| "Epic-Story Link".equals(inwardLink.getIssueLinkType().getName()))) {
                    label = getText("action.exocet.view.datapanel.deletelink") + " " + inwardLink.getIssueLinkType().getInward();
                    if ("Epic-Story Link".equals(inwardLink.getIssueLinkType().getName())) {
                        label = getText("action.exocet.view.datapanel.epicLabel");
                    }
                    
                    customActions.add(new ActionDTO(label,
                            generateCustomLink(false
                                    , sourceIssue.getId()
                                    , inwardLink.getSourceId()
                                    , inwardLink.getLinkTypeId()
                                    , label)));
                }
            }
        }

        // Sorting by label merges outward and inward actions into one alphabetical list, so the
        // display order does not depend on link direction.
        Collections.sort(customActions, new Comparator<ActionDTO>() {
            public int compare(ActionDTO a, ActionDTO b) {
                return a.getLabel().compareTo(b.getLabel());
            }});

        return customActions;
    }

    private String getText(final String aKey) {
        return jiraAuthenticationContext.getI18nHelper().getText(aKey);
    }
}
