/*
 * Declares the conversion of data panel scores, paired with an issue, into score value view DTOs,
 * either one score at a time or a whole list in one call.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreValueDTO;

import java.util.List;

public interface DataPanelScoreValueConverter {
    DataPanelScoreValueDTO convertObjectToDto(DataPanelScore dataPanelScore, Issue issue);

    List<DataPanelScoreValueDTO> convertObjectToDto(List<DataPanelScore> dataPanelScoreList, Issue issue);
}
