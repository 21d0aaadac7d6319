/*
 * Declares the conversion of a list of data panel score configurations into a list of score view
 * DTOs.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelScoreDTO;

import java.util.List;

public interface DataPanelScoreConverter {
    List<DataPanelScoreDTO> convertToDto(List<DataPanelScore> dataPanelScoreList);
}
