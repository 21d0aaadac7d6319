/*
 * Copies the display settings of one Confluence data panel column between its model and its backup
 * form. Five fields are copied: linkable, link format, field id, the override flag and the column
 * name. Neither direction validates anything, so both always return a right value.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.service.backup.model.ConfluenceDataPanelColumnBackup;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class ConfluenceDataPanelColumnBackupConverter extends BiDiObjectMapper<ConfluenceDataPanelColumn, ConfluenceDataPanelColumnBackup>
{

    @Override public Either<ErrorCollection, ConfluenceDataPanelColumn> toSource(final ConfluenceDataPanelColumnBackup target)
    {
        final ConfluenceDataPanelColumn dataPanelColumn = new ConfluenceDataPanelColumn();

        dataPanelColumn.setLinkable(target.isLinkable());
        // The backup exposes the link format flag through getHasLinkFormat, while the model uses
        // hasLinkFormat, as seen in toTarget. The two accessor names differ, but they carry the
        // same flag.
        dataPanelColumn.setHasLinkFormat(target.getHasLinkFormat());
        dataPanelColumn.setFieldId(target.getFieldId());
        dataPanelColumn.setOverrideColumnName(target.isOverrideColumnName());
        dataPanelColumn.setColumnName(target.getColumnName());

        // No conversion step here can fail, so no error collection is built.
        return Either.right(dataPanelColumn);
    }

    @Override public Either<ErrorCollection, ConfluenceDataPanelColumnBackup> toTarget(final ConfluenceDataPanelColumn source)
    {
        final ConfluenceDataPanelColumnBackup dataPanelColumn = new ConfluenceDataPanelColumnBackup();

        dataPanelColumn.setLinkable(source.isLinkable());
        dataPanelColumn.setHasLinkFormat(source.hasLinkFormat());
        dataPanelColumn.setFieldId(source.getFieldId());
        dataPanelColumn.setOverrideColumnName(source.isOverrideColumnName());
        dataPanelColumn.setColumnName(source.getColumnName());

        return Either.right(dataPanelColumn);
    }
}
