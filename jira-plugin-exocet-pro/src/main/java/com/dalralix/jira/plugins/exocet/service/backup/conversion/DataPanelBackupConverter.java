/*
 * Maps a local Jira data panel between its model and its backup form. Plain settings are copied
 * field by field. Columns, scores and the link type selector are handled by three sub-converters
 * held in fields. Both directions gather sub-converter errors in one ExocetErrorCollection and
 * return them through toResult together with the built panel. The two link-new-issues texts are
 * stored flat in the backup and grouped into one LinkNewIssuesUIProperties object in the model.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LinkNewIssuesUIProperties;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class DataPanelBackupConverter extends BiDiObjectMapper<LocalJiraDataPanel, DataPanelBackup>
{
    /**
     * These sub-converters are created once, in the field initializer or the constructor, and are
     * shared by both directions.
     */
    private final DataPanelScoreBackupConverter dataPanelScoreBackupConverter;
    private final DataPanelColumnBackupConverter dataPanelColumnBackupConverter = new DataPanelColumnBackupConverter();
    private final LinkTypeBackupConverter linkTypeBackupConverter;

    public DataPanelBackupConverter()
    {
        this.dataPanelScoreBackupConverter = new DataPanelScoreBackupConverter();
        this.linkTypeBackupConverter = new LinkTypeBackupConverter();
    }

    @Override public Either<ErrorCollection, LocalJiraDataPanel> toSource(final DataPanelBackup target)
    {
        // The three nested conversions share this single collection, so errors from columns,
        // scores and link types are reported together.
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        final LocalJiraDataPanel dataPanel = new LocalJiraDataPanel();

        dataPanel.setJqlIssueSelector(target.getJqlIssueSelector());
        dataPanel.setTitle(target.getTitle());
        dataPanel.setLabels(target.getLabelsToFilter());
        // The issue-view location and the JSD location are stored as two separate ids, each turned
        // back into a location by fromId.
        dataPanel.setLocation(DataPanelLocation.fromId(target.getLocation()));
        dataPanel.setLocationJSD(DataPanelLocation.fromId(target.getLocationJSD()));
        dataPanel.setShowInIssue(target.isShowInIssue());
        dataPanel.setShowInJSD(target.isShowInJSD());
        dataPanel.setShowInAgile(target.isShowInAgile());
        dataPanel.setShowLinkNewIssues(target.isShowLinkNewIssues());
        // The flat action label and empty-panel text from the backup are combined into one
        // properties object.
        dataPanel.setLinkNewIssuesUIProperties(new LinkNewIssuesUIProperties(target.getActionLabel(), target.getEmptyPanelText()));
        dataPanel.setShowHeaders(target.isShowHeaders());
        dataPanel.setJqlDisplayCriteria(target.getJqlDisplayCriteria());
        // resolveErrors records any errors from a nested conversion in errorCollection. The
        // remaining fields are still filled, and toResult reports the errors at the end.
        dataPanel.setColumns(resolveErrors(dataPanelColumnBackupConverter.toSource(target.getColumns()), errorCollection));
        dataPanel.setScores(resolveErrors(dataPanelScoreBackupConverter.toSource(target.getScores()), errorCollection));
        dataPanel.setLinkTypeSelector(resolveErrors(linkTypeBackupConverter.toSource(target.getLinkTypeSelector()), errorCollection));
        dataPanel.setHideLinkedIssues(target.isHideLinkedIssues());
        dataPanel.setHideSubTasks(target.isHideSubTasks());
        dataPanel.setHideIssuesInEpic(target.isHideIssuesInEpic());

        return errorCollection.toResult(dataPanel);
    }

    @Override public Either<ErrorCollection, DataPanelBackup> toTarget(final LocalJiraDataPanel source)
    {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        final DataPanelBackup dataPanel = new DataPanelBackup();

        // The id is written to the backup, but toSource does not read it back, so a restored panel
        // takes no id from the backup.
        dataPanel.setId(source.getId());
        dataPanel.setJqlIssueSelector(source.getJqlIssueSelector());
        dataPanel.setTitle(source.getTitle());
        dataPanel.setLabelsToFilter(source.getLabels());
        // Both locations and the link-new-issues properties are dereferenced without null checks,
        // so the model must have all three set before it is backed up.
        dataPanel.setLocation(source.getLocation().getId());
        dataPanel.setLocationJSD(source.getLocationJSD().getId());
        dataPanel.setShowInIssue(source.isShowInIssue());
        dataPanel.setShowInJSD(source.isShowInJSD());
        dataPanel.setShowInAgile(source.isShowInAgile());
        dataPanel.setShowLinkNewIssues(source.isShowLinkNewIssues());
        // The grouped properties are split back into the two flat backup fields that toSource
        // reads.
        dataPanel.setActionLabel(source.getLinkNewIssuesUIProperties().getActionLabel());
        dataPanel.setEmptyPanelText(source.getLinkNewIssuesUIProperties().getEmptyPanelText());
        dataPanel.setShowHeaders(source.isShowHeaders());
        dataPanel.setJqlDisplayCriteria(source.getJqlDisplayCriteria());
        dataPanel.setColumns(resolveErrors(dataPanelColumnBackupConverter.toTarget(source.getColumns()), errorCollection));
        dataPanel.setScores(resolveErrors(dataPanelScoreBackupConverter.toTarget(source.getScores()), errorCollection));
        dataPanel.setLinkTypeSelector(resolveErrors(linkTypeBackupConverter.toTarget(source.getLinkTypeSelector()), errorCollection));
        dataPanel.setHideLinkedIssues(source.isHideLinkedIssues());
        dataPanel.setHideSubTasks(source.isHideSubTasks());
        dataPanel.setHideIssuesInEpic(source.isHideIssuesInEpic());

        return errorCollection.toResult(dataPanel);
    }
}
