/*
 * Picks the data panel that scores a given custom field for a given issue. getDataPanel loads
 * every configured panel through LocalDataPanelConfigurationService and keeps only those that
 * DataPanelContentService says have issues to show for the issue. It then returns the first kept
 * panel whose score list names the field. The order of panels from the configuration service
 * therefore decides which panel wins when several score the same field.
 */
package com.dalralix.jira.plugins.exocet.service.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.DataPresentationService;
import com.dalralix.jira.plugins.exocet.service.configuration.LocalDataPanelConfigurationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPresentationServiceDefaultImpl implements DataPresentationService {

    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final DataPanelContentService dataPanelContentService;

    @Autowired
    public DataPresentationServiceDefaultImpl(LocalDataPanelConfigurationService localDataPanelConfigurationService,
                                              DataPanelContentService dataPanelContentService) {
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.dataPanelContentService = dataPanelContentService;
    }

    /**
     * The list is built lazily, so this returns null rather than an empty list when no panels are
     * configured or none has issues to display; getDataPanel checks for that null.
     */
    private List<LocalJiraDataPanel> getAllDataPanelByIssue(Issue aIssue) {
        List<LocalJiraDataPanel> issueDataPanels = null;
        List<LocalJiraDataPanel> allDataPanels = getAllDataPanelFromDb();

        if (allDataPanels != null) {
            for (final LocalJiraDataPanel dataPanel : allDataPanels) {
                // The content check runs for every configured panel on each lookup, before any
                // score is examined.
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

    public LocalJiraDataPanel getDataPanel(Long customfieldId, Issue aIssue) {
        List<LocalJiraDataPanel> issuePanels = getAllDataPanelByIssue(aIssue);

        if (issuePanels != null) {
            for (LocalJiraDataPanel dataPanel : issuePanels) {
                List<DataPanelScore> scores = dataPanel.getScores();
                // A panel with no scores cannot match any field and is skipped.
                if (scores == null || scores.size() <= 0) {
                    continue;
                }
                for (DataPanelScore score : scores) {
                    try {
                        // Score field ids are in Jira's text form, such as customfield_10010,
                        // which CustomFieldUtils turns into 10010 for comparison. If an id cannot
                        // be parsed, the NumberFormatException is caught below and that score is
                        // ignored.
                        Long customFieldId = CustomFieldUtils.getCustomFieldId(score.getFieldId());
                        // Comparing longValue() avoids the reference comparison that == on two
                        // Long objects would make.
                        if (customFieldId == null || customFieldId.longValue() != customfieldId.longValue()) {
                            continue;
                        }
                        return dataPanel;
                    } catch (NumberFormatException e) {
                    }
                }
            }

        }
        return null;
    }

}
