/*
 * Maps a Confluence data panel between its model and its backup form, copying each setting field
 * by field. The column list is delegated to a ConfluenceDataPanelColumnBackupConverter. Each
 * direction creates its own ExocetErrorCollection and hands it to resolveErrors together with the
 * column result, so column errors are collected there. toResult then combines the collection with
 * the built panel to produce the returned Either.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.service.backup.model.ConfluenceDataPanelBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class ConfluenceDataPanelBackupConverter extends BiDiObjectMapper<ConfluenceDataPanel, ConfluenceDataPanelBackup>
{
    /**
     * The column converter keeps no state, so one instance is created per panel converter and
     * reused for every call.
     */
    private final ConfluenceDataPanelColumnBackupConverter dataPanelColumnBackupConverter = new ConfluenceDataPanelColumnBackupConverter();

    @Override public Either<ErrorCollection, ConfluenceDataPanel> toSource(final ConfluenceDataPanelBackup target)
    {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        final ConfluenceDataPanel dataPanel = new ConfluenceDataPanel();

        dataPanel.setTitle(target.getTitle());
        dataPanel.setCqlSelector(target.getCqlSelector());
        dataPanel.setLabels(target.getLabelsToFilter());
        // The location is stored in the backup as an id and turned back into a DataPanelLocation
        // by fromId. toTarget writes it with getId.
        dataPanel.setLocation(DataPanelLocation.fromId(target.getLocation()));
        dataPanel.setShowInIssue(target.isShowInIssue());
        dataPanel.setShowInJSD(target.isShowInJSD());
        dataPanel.setShowInAgile(target.isShowInAgile());
        dataPanel.setJqlDisplayCriteria(target.getJqlDisplayCriteria());
        // Column conversion errors are not returned directly here. They are recorded in
        // errorCollection, and the panel's other fields are still filled before toResult reports
        // them.
        dataPanel.setColumns(resolveErrors(dataPanelColumnBackupConverter.toSource(target.getColumns()), errorCollection));

        return errorCollection.toResult(dataPanel);
    }

    @Override public Either<ErrorCollection, ConfluenceDataPanelBackup> toTarget(final ConfluenceDataPanel source)
    {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        final ConfluenceDataPanelBackup dataPanel = new ConfluenceDataPanelBackup();

        dataPanel.setTitle(source.getTitle());
        dataPanel.setCqlSelector(source.getCqlSelector());
        dataPanel.setLabelsToFilter(source.getLabels());
        // The location is dereferenced without a null check, so a panel passed in must have a
        // location set.
        dataPanel.setLocation(source.getLocation().getId());
        dataPanel.setShowInIssue(source.isShowInIssue());
        dataPanel.setShowInJSD(source.isShowInJSD());
        dataPanel.setShowInAgile(source.isShowInAgile());
        dataPanel.setJqlDisplayCriteria(source.getJqlDisplayCriteria());
        // This mirrors the restore path: column errors go into this call's own collection, which
        // toResult consults.
        dataPanel.setColumns(resolveErrors(dataPanelColumnBackupConverter.toTarget(source.getColumns()), errorCollection));

        return errorCollection.toResult(dataPanel);
    }
}
