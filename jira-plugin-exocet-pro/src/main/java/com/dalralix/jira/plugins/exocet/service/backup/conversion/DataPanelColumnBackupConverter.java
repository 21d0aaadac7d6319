/*
 * Copies the settings of one local Jira data panel column between its model and its backup form.
 * This includes the footer and footer label, which the Confluence column converter does not carry.
 * No validation takes place, so both directions always return a right value.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelColumnBackup;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class DataPanelColumnBackupConverter extends BiDiObjectMapper<LocalJiraDataPanelColumn, DataPanelColumnBackup>
{

    @Override public Either<ErrorCollection, LocalJiraDataPanelColumn> toSource(final DataPanelColumnBackup target)
    {
        final LocalJiraDataPanelColumn dataPanelColumn = new LocalJiraDataPanelColumn();

        dataPanelColumn.setLinkable(target.isLinkable());
        // The backup reads the link format flag through getHasLinkFormat, while the model uses
        // hasLinkFormat in toTarget. The two names refer to the same flag.
        dataPanelColumn.setHasLinkFormat(target.getHasLinkFormat());
        dataPanelColumn.setFieldId(target.getFieldId());
        dataPanelColumn.setOverrideColumnName(target.isOverrideColumnName());
        dataPanelColumn.setColumnName(target.getColumnName());
        // The footer and its label are copied as they are, with no defaulting, so null values in
        // the backup stay null in the model.
        dataPanelColumn.setFooter(target.getFooter());
        dataPanelColumn.setFooterLabel(target.getFooterLabel());

        // Nothing in this conversion can fail, so no error collection is built.
        return Either.right(dataPanelColumn);
    }

    @Override public Either<ErrorCollection, DataPanelColumnBackup> toTarget(final LocalJiraDataPanelColumn source)
    {
        final DataPanelColumnBackup dataPanelColumn = new DataPanelColumnBackup();

        dataPanelColumn.setLinkable(source.isLinkable());
        dataPanelColumn.setHasLinkFormat(source.hasLinkFormat());
        dataPanelColumn.setFieldId(source.getFieldId());
        dataPanelColumn.setOverrideColumnName(source.isOverrideColumnName());
        dataPanelColumn.setColumnName(source.getColumnName());
        dataPanelColumn.setFooter(source.getFooter());
        dataPanelColumn.setFooterLabel(source.getFooterLabel());

        return Either.right(dataPanelColumn);
    }
}
