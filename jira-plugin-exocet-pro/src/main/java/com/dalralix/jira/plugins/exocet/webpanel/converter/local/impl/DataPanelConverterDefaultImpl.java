/*
 * Builds the view model for one data panel shown on an issue, handling both a panel filled from
 * local issues and one filled from remote Confluence pages. generateDisplayModel picks a branch by
 * the panel's runtime type. Each branch fills the shared fields: id, title, local flag and header
 * visibility. Only when an issue is given does it ask DataPanelContentService for the rows and
 * pass them to the cell, line, score and score-value converters. Messages are resolved through the
 * current user's i18n helper from JiraAuthenticationContext.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local.impl;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.impl.DataPanelContentService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelCellValueConverter;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelDTOConverter;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelLineConverter;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelScoreConverter;
import com.dalralix.jira.plugins.exocet.webpanel.converter.local.DataPanelScoreValueConverter;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreValueDTO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("squid:S2647")
public class DataPanelConverterDefaultImpl implements DataPanelDTOConverter {

    /**
     * The six collaborators are set once by constructor injection and never reassigned, so the
     * converter keeps no per-request state between calls.
     */
    private final DataPanelCellValueConverter dataPanelCellValueConverter;
    private final DataPanelScoreValueConverter dataPanelScoreValueConverter;
    private final DataPanelLineConverter dataPanelLineConverter;
    private final DataPanelScoreConverter dataPanelScoreConverter;
    private final DataPanelContentService dataPanelContentService;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public DataPanelConverterDefaultImpl(DataPanelCellValueConverter dataPanelCellValueConverter,
                                         DataPanelScoreValueConverter dataPanelScoreValueConverter,
                                         DataPanelLineConverter dataPanelLineConverter,
                                         DataPanelScoreConverter dataPanelScoreConverter,
                                         DataPanelContentService dataPanelContentService,
                                         JiraAuthenticationContext jiraAuthenticationContext) {
        this.dataPanelCellValueConverter = dataPanelCellValueConverter;
        this.dataPanelScoreValueConverter = dataPanelScoreValueConverter;
        this.dataPanelLineConverter = dataPanelLineConverter;
        this.dataPanelScoreConverter = dataPanelScoreConverter;
        this.dataPanelContentService = dataPanelContentService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @Override
    public DataPanelDTO generateDisplayModel(DataPanel dataPanel, Issue issue, boolean overrideSecurity) {
        // A null panel, or one that is neither a local nor a Confluence panel, falls through to a
        // bare DTO with id "0", so callers always get a non-null result.
        if (dataPanel != null) {
            if (dataPanel instanceof LocalJiraDataPanel) {
                return getLocalDataPanelDTO((LocalJiraDataPanel) dataPanel, issue, overrideSecurity);
            } else if (dataPanel instanceof ConfluenceDataPanel) {
                return getConfluenceDataPanelDTO((ConfluenceDataPanel) dataPanel, issue);
            }
        }
        return createDto();
    }

    /**
     * No scores or score lines are set for Confluence panels. The local flag is false, so the view
     * can tell the two panel kinds apart.
     */
    private DataPanelDTO getConfluenceDataPanelDTO(ConfluenceDataPanel dataPanel, Issue issue) {
        DataPanelDTO dataPanelDTO = createDto();
        dataPanelDTO.setId(String.valueOf(dataPanel.getId()));
        dataPanelDTO.setLocal(false);
        dataPanelDTO.setTitle(dataPanel.getTitle());

        dataPanelDTO.setShowHeaders(dataPanel.isShowHeaders());

        // Without an issue only the panel's metadata is returned: no remote fetch is made, and
        // headers and lines stay unset.
        if (issue != null) {
            Either<String, List<ConfluencePageDetails>> pagesResult = dataPanelContentService.getDataPanelContent(dataPanel, issue);

            // The left side of the Either marks a failed fetch. Its text is not shown; instead
            // five fixed localised messages are added in order, the last asking the user to
            // contact an administrator. Headers and lines stay unset on this path.
            if (pagesResult.isLeft()) {
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint1"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint2"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint3"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.remote.page.get.data.error.hint4"));
                dataPanelDTO.addErrorMessage(getText("exocet.runtime.operation.contact.administrator"));

            } else {
                dataPanelDTO.setHeaders(dataPanelCellValueConverter.toHtmlTableHeadersDTO(dataPanel.getColumns()));

                // right().get() is reached only when isLeft is false, so the right projection is
                // known to hold the page list here.
                dataPanelDTO.setTableLines(dataPanelLineConverter.convertToDto(pagesResult.right().get(), dataPanel, issue));
            }
        }

        return dataPanelDTO;
    }

    /**
     * Keys are resolved in the locale of whoever is logged in for the current call, so messages
     * follow the viewing user.
     */
    private String getText(final String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    private DataPanelDTO getLocalDataPanelDTO(LocalJiraDataPanel dataPanel, Issue issue, boolean overrideSecurity) {
        DataPanelDTO dataPanelDTO = createDto();
        dataPanelDTO.setId(String.valueOf(dataPanel.getId()));
        dataPanelDTO.setLocal(true);
        dataPanelDTO.setTitle(dataPanel.getTitle());

        // Score definitions are converted even when no issue is given, while their values below
        // need an issue.
        dataPanelDTO.setScores(dataPanelScoreConverter.convertToDto(dataPanel.getScores()));
        dataPanelDTO.setShowHeaders(dataPanel.isShowHeaders());

        if (issue != null) {
            dataPanelDTO.setHeaders(dataPanelCellValueConverter.convertToHtmlTableHeadersDTO(dataPanel.getColumns()));

            // overrideSecurity is passed through unchanged to the content service, which uses it
            // when selecting the issues for the rows.
            List<Issue> issues = dataPanelContentService.getDataPanelIssues(dataPanel, issue, overrideSecurity);

            dataPanelDTO.setTableLines(dataPanelLineConverter.convertToDto(issues, dataPanel, issue));

            // Score values are read from the source issue itself, not from the row issues.
            List<DataPanelScoreValueDTO> scoreLines = dataPanelScoreValueConverter.convertObjectToDto(dataPanel.getScores(), issue);
            dataPanelDTO.setScoreLines(scoreLines);
        }

        return dataPanelDTO;
    }

    /**
     * The id "0" is a placeholder that both typed branches overwrite with the panel's own id; only
     * the fallback path returns it as is.
     */
    private DataPanelDTO createDto() {
        DataPanelDTO dto = new DataPanelDTO();
        dto.setId("0");
        return dto;
    }
}
