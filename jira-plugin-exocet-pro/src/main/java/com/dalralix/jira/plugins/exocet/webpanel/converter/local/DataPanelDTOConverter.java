package com.dalralix.jira.plugins.exocet.webpanel.converter.local;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelDTO;

/**
 * This class is the WebPanel generator. Generate a Web Panel View for the give data panel in the parameters.
 */
public interface DataPanelDTOConverter {

    /**
     * Generate the datapanel to display in the issue screen.
     *
     * @param dataPanel         the data panel to generate.
     * @param issue             the issue the data panel is displayed on.
     * @param hasDetailsToShow  return true if details for this data panel are determined to show
     * @return the datapanel to display in screen.
     */
    DataPanelDTO generateDisplayModel(DataPanel dataPanel,
                                      Issue issue, boolean hasDetailsToShow);
}
