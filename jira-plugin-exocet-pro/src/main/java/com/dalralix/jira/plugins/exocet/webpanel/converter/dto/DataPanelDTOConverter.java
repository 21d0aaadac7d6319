/*
 * Builds the view model for a data panel shown on an issue, choosing the path by the panel's
 * concrete type. Local Jira panels get their issues from DataPanelContentService and fill in the
 * panel's general settings. They then pass headers, table rows, score rows and footer totals to
 * the injected converters. Footer totals are computed from the rows already built, so the rows
 * must be converted first. Confluence panels fetch page details and either fill headers and rows
 * or add localized error hints. Without an issue only the settings are filled, and a null or
 * unhandled panel gives an empty DTO with id "0".
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.datapanel.DataPanelContentService;
import com.dalralix.jira.plugins.exocet.service.datapanel.JqlSearchProperties;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelFooterValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelLineDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreValueDTO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDTOConverter {

    private final DataPanelDTOCellValueConverter dataPanelDTOCellValueConverter;
    private final DataPanelDTOScoreValueConverter dataPanelDTOScoreValueConverter;
    private final DataPanelDTOLineConverter dataPanelDTOLineConverter;
    private final DataPanelDTOScoreConverter dataPanelDTOScoreConverter;
    private final DataPanelContentService dataPanelContentService;
    private final DataPanelDTOFooterValueConverter dataPanelDTOFooterValueConverter;
    /**
     * Used only to resolve localized error texts through the current user's I18n helper.
     */
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public DataPanelDTOConverter(DataPanelDTOCellValueConverter dataPanelDTOCellValueConverter,
                                 DataPanelDTOScoreValueConverter dataPanelDTOScoreValueConverter,
                                 DataPanelDTOLineConverter dataPanelDTOLineConverter,
                                 DataPanelDTOScoreConverter dataPanelDTOScoreConverter,
                                 DataPanelContentService dataPanelContentService,
                                 @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                 DataPanelDTOFooterValueConverter dataPanelDTOFooterValueConverter) {
        this.dataPanelDTOCellValueConverter = dataPanelDTOCellValueConverter;
        this.dataPanelDTOScoreValueConverter = dataPanelDTOScoreValueConverter;
        this.dataPanelDTOLineConverter = dataPanelDTOLineConverter;
        this.dataPanelDTOScoreConverter = dataPanelDTOScoreConverter;
        this.dataPanelContentService = dataPanelContentService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.dataPanelDTOFooterValueConverter = dataPanelDTOFooterValueConverter;
    }

    /**
     * Generate the view model used to display a data panel
     */
    public DataPanelDTO generateDisplayModel(DataPanel dataPanel, Issue issue, boolean overrideSecurity) {
        // A null panel, or a panel of any type other than the two handled here, falls through to
        // the empty DTO with id "0".
        if (dataPanel != null) {
            if (dataPanel instanceof LocalJiraDataPanel) {
                return getLocalDataPanelDTO((LocalJiraDataPanel) dataPanel, issue, overrideSecurity);
            } else if (dataPanel instanceof ConfluenceDataPanel) {
                // overrideSecurity is not passed on, because the Confluence content lookup takes
                // only the panel and the issue.
                return getConfluenceDataPanelDTO((ConfluenceDataPanel) dataPanel, issue);
            }
        }

        return createDto();
    }

    private DataPanelDTO getConfluenceDataPanelDTO(ConfluenceDataPanel dataPanel, Issue issue) {
        DataPanelDTO dataPanelDTO = createDto();
        dataPanelDTO.setId(String.valueOf(dataPanel.getId()));
        dataPanelDTO.setLocal(false);
        dataPanelDTO.setTitle(dataPanel.getTitle());
        dataPanelDTO.setShowHeaders(dataPanel.isShowHeaders());

        if (issue != null) {
            // The right side holds the pages that become table rows. The left side's text is not
            // put in the DTO; instead five fixed localized hints are added as error messages.
            Either<String, List<ConfluencePageDetails>> pagesResult = dataPanelContentService.getDataPanelContent(dataPanel, issue);
            if (pagesResult.isLeft()) {
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint1"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint2"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint3"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint4"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.contact.administrator"));
            } else {
                // Confluence headers come from toHtmlTableHeadersDTO, while local panels use
                // convertToHtmlTableHeadersDTO on their own column type.
                dataPanelDTO.setHeaders(dataPanelDTOCellValueConverter.toHtmlTableHeadersDTO(dataPanel.getColumns()));
                dataPanelDTO.setTableLines(dataPanelDTOLineConverter.convertToDto(pagesResult.right().get(), dataPanel, issue));
            }
        }

        return dataPanelDTO;
    }

    /**
     * Looks the key up in the language of the user held by the authentication context.
     */
    private String getText(String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    private DataPanelDTO getLocalDataPanelDTO(LocalJiraDataPanel dataPanel, Issue issue, boolean overrideSecurity) {
        // Get linked issues
        List<Issue> issues = Lists.newArrayList();
        if (issue != null) {
            // The list starts empty, so a null issue still yields a DTO with settings but no rows.
            issues = dataPanelContentService.getDataPanelLinkedIssues(dataPanel, issue, overrideSecurity, JqlSearchProperties.defaultProperties());
        }

        return getLocalDataPanelDTOIntern(dataPanel, issue, issues);
    }

    /**
     * Public entry point that lists the issues the panel's search finds, minus those already
     * linked. The security override is always true here, and the caller supplies the JQL search
     * properties.
     */
    public DataPanelDTO getLocalDataPanelDTOExceptLinkedIssues(LocalJiraDataPanel dataPanel, Issue issue, JqlSearchProperties jqlSearchProperties) {
        // Get issues other than the linked issues
        List<Issue> issues = Lists.newArrayList();
        if (issue != null) {
            issues = dataPanelContentService.getDataPanelIssuesExceptLinkedIssues(dataPanel, issue, true, jqlSearchProperties);
        }

        return getLocalDataPanelDTOIntern(dataPanel, issue, issues);
    }

    /**
     * Shared by both local paths; only the list of issues to display differs between them.
     */
    private DataPanelDTO getLocalDataPanelDTOIntern(LocalJiraDataPanel dataPanel, Issue currentIssue, List<Issue> issuesToDisplay) {
        DataPanelDTO dataPanelDTO = setGeneralInfos(createDto(), dataPanel, currentIssue);

        // Set data
        if (currentIssue != null) {
            List<LocalJiraDataPanelColumn> dataPanelColumns = dataPanel.getColumns();
            dataPanelDTO.setHeaders(dataPanelDTOCellValueConverter.convertToHtmlTableHeadersDTO(dataPanelColumns));

            // The rows must exist before the footers are computed, because the footer converter
            // reads its values from these cells.
            List<DataPanelLineDTO> tableLines = dataPanelDTOLineConverter.convertToDto(issuesToDisplay, dataPanelColumns, currentIssue);

            dataPanelDTO.setTableLines(tableLines);
            // Scores are evaluated against the current issue, not against each displayed row.
            List<DataPanelScoreValueDTO> scoreLines = dataPanelDTOScoreValueConverter.toDto(dataPanel.getScores(), currentIssue);
            List<DataPanelFooterValueDTO> footerLines = dataPanelDTOFooterValueConverter.toDto(tableLines, dataPanel);
            dataPanelDTO.setScoreLines(scoreLines);
            dataPanelDTO.setFooterLines(footerLines);
        }

        return dataPanelDTO;
    }

    /**
     * Id "0" marks a DTO that is not bound to a configured panel; the panel paths overwrite it.
     */
    private DataPanelDTO createDto() {
        DataPanelDTO dto = new DataPanelDTO();
        dto.setId("0");
        return dto;
    }

    /**
     * The issue id stays unset when there is no issue. The link-new-issues UI properties are read
     * without a null check, so every local panel must carry them.
     */
    private DataPanelDTO setGeneralInfos(DataPanelDTO dataPanelDTO, LocalJiraDataPanel dataPanel, Issue currentIssue) {
        dataPanelDTO.setId(String.valueOf(dataPanel.getId()));
        if (currentIssue != null) {
            dataPanelDTO.setIssueId(String.valueOf(currentIssue.getId()));
        }
        dataPanelDTO.setLocal(true);
        dataPanelDTO.setTitle(dataPanel.getTitle());
        dataPanelDTO.setScores(dataPanelDTOScoreConverter.convertToDto(dataPanel.getScores()));
        dataPanelDTO.setShowHeaders(dataPanel.isShowHeaders());
        dataPanelDTO.setActionLabel(dataPanel.getLinkNewIssuesUIProperties().getActionLabel());
        dataPanelDTO.setEmptyPanelText(dataPanel.getLinkNewIssuesUIProperties().getEmptyPanelText());
        dataPanelDTO.setHideLinkedIssues(dataPanel.isHideLinkedIssues());
        dataPanelDTO.setHideSubTasks(dataPanel.isHideSubTasks());
        dataPanelDTO.setHideIssuesInEpic(dataPanel.isHideIssuesInEpic());

        return dataPanelDTO;
    }
}
