/*
 * Finds, for an issue and a custom field id, the first configured data panel that both has issues
 * to show for that issue and has a score on that field. getDataPanel drives the lookup. It loads
 * every panel from the configuration service and keeps those that DataPanelContentService reports
 * as having issues to display for the issue. It then walks each kept panel's scores in list order.
 * Panels and scores are checked in the order the configuration service returns them, so the first
 * match wins and later panels on the same field are never returned.
 */
package com.dalralix.jira.plugins.exocet.service.datapanel;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPresentationService {

    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final DataPanelContentService dataPanelContentService;

    @Autowired
    public DataPresentationService(final LocalDataPanelConfigurationService localDataPanelConfigurationService,
            final DataPanelContentService dataPanelContentService) {
        super();
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.dataPanelContentService = dataPanelContentService;
    }

    /**
     * Retrieve the data panels having issues to display for the given issue, or null if none
     */
    private List<LocalJiraDataPanel> getAllDataPanelByIssue(final Issue aIssue) {
        // Stays null until a qualifying panel is found, so the method returns null rather than an
        // empty list when none qualifies, and getDataPanel checks for that.
        List<LocalJiraDataPanel> issueDataPanels = null;
        final List<LocalJiraDataPanel> allDataPanels = getAllDataPanelFromDb();
        if (allDataPanels != null) {
            for (final LocalJiraDataPanel dataPanel : allDataPanels) {
                if (dataPanelContentService.hasDataPanelIssuesToDisplay(dataPanel, aIssue)) {
                    if (issueDataPanels == null) {
                        issueDataPanels = Lists.newArrayList();
                    }
                    issueDataPanels.add(dataPanel);
                }
            }

        }
        return issueDataPanels;
    }

    private List<LocalJiraDataPanel> getAllDataPanelFromDb() {
        return localDataPanelConfigurationService.getAllDataPanels();
    }

    public LocalJiraDataPanel getDataPanel(final Long customfieldId, final Issue aIssue) {
        final List<LocalJiraDataPanel> issuePanels = getAllDataPanelByIssue(aIssue);
        if (issuePanels != null) {
            for (final LocalJiraDataPanel dataPanel : issuePanels) {
                final List<DataPanelScore> scores = dataPanel.getScores();
                if (scores != null && scores.size() > 0) {
                    for (final DataPanelScore score : scores) {
                        try {
                            // Turns the score's field key into its numeric id, for example
                            // customfield_10100 gives 10100, which then matches a customfieldId of
                            // 10100. A key that does not parse throws NumberFormatException, and
                            // only that score is skipped; a null result is skipped too.
                            final Long customFieldId = CustomFieldUtils.getCustomFieldId(score.getFieldId());
                            if (customFieldId != null && customFieldId.longValue() == customfieldId.longValue()) {
                                return dataPanel;
                            }

                        }
                        catch (final NumberFormatException e) {
                            // not a custom field id, skip this score
                        }
                    }

                }
            }

        }

        // Reached when there are no panels at all, or none with issues for this issue has a score
        // on the given field.
        return null;
    }
}
