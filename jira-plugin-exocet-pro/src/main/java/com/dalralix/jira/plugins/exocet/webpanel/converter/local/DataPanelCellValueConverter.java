package com.dalralix.jira.plugins.exocet.webpanel.converter.local;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelCellValueDTO;

import java.util.List;

/**
 * This class create and fill the table cell DTO rendering information.
 */
public interface DataPanelCellValueConverter {
    /**
     * Field id of the link type column. It is not a Jira field, so headers look it up by this id
     * once no field is found.
     */
    public final static String LINK_TYPE_ID = "exocet.linktype";

    /**
     * Generates the Displays table headers DTOs.
     *
     * @param columnList The table column list.
     * @return Returns a list of the column titles of the displays table.
     */
    List<DataPanelCellValueDTO> convertToHtmlTableHeadersDTO(List<LocalJiraDataPanelColumn> columnList);

    /**
     * Fill cell/line table DOTs. For each columns identifier, get the value by various ways and generate a DTO object
     * for viewing.
     *
     * @param dataPanelColumns A list of the data panel columns.
     * @param issue            The current issue used if the column isn't a custom field.
     * @param sourceIssue      the issue the data panel is displayed on.
     * @return A list of table cell DTOs that contain the column's name, the column value and a flag if the values are
     * formatted or not.
     */
    List<DataPanelCellValueDTO> convertToHtmlTableCellDTO(List<LocalJiraDataPanelColumn> dataPanelColumns, Issue issue, Issue sourceIssue);

    /* -------- confluence data panel -------- */

    List<DataPanelCellValueDTO> toHtmlTableHeadersDTO(List<ConfluenceDataPanelColumn> dataPanelColumns);

    /**
     * Builds one cell per column for a single Confluence page. The source issue is the issue the
     * panel is shown on.
     */
    List<DataPanelCellValueDTO> toHtmlTableCellDTO(List<ConfluenceDataPanelColumn> dataPanelColumns, ConfluencePageDetails confluencePageDetails, Issue sourceIssue);
}
