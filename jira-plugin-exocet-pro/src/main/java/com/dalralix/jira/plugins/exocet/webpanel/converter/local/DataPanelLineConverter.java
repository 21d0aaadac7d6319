/*
 * Declares how the rows of a data panel become table line DTOs. One overload takes Jira issues as
 * rows for a local Jira panel, and the other takes Confluence page details as rows for a
 * Confluence panel. Both also take an issue along with the panel configuration.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.model.ConfluencePageDetails;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelLineDTO;

import java.util.List;

/**
 * This class create and fill the table line DTO rendering information.
 */
public interface DataPanelLineConverter {
    public List<DataPanelLineDTO> convertToDto(List<Issue> lines, LocalJiraDataPanel dataPanel, Issue issue);
    public List<DataPanelLineDTO> convertToDto(List<ConfluencePageDetails> lines, ConfluenceDataPanel dataPanel, Issue issue);
}
