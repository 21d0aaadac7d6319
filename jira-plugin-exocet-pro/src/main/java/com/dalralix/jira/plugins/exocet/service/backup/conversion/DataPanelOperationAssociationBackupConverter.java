/*
 * Copies the pairing of a data panel id and an operation id between the model association and its
 * backup form. Each direction creates an ExocetErrorCollection and returns through toResult, the
 * same path the other converters use. However, no step here ever adds an error to that collection.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;
import com.dalralix.jira.plugins.exocet.service.backup.model.DataPanelOperationAssociationBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

public class DataPanelOperationAssociationBackupConverter extends BiDiObjectMapper<DataPanelOperationAssociation, DataPanelOperationAssociationBackup>
{

    @Override public Either<ErrorCollection, DataPanelOperationAssociation> toSource(final DataPanelOperationAssociationBackup target)
    {
        // This collection is never written to in this method, so the result depends only on what
        // toResult does with an empty collection.
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        final DataPanelOperationAssociation dataPanel = new DataPanelOperationAssociation();

        // The ids are copied unchanged. Nothing checks that a data panel or an operation with that
        // id exists.
        dataPanel.setDataPanelId(target.getDataPanelId());
        dataPanel.setOperationId(target.getOperationId());

        return errorCollection.toResult(dataPanel);
    }

    @Override public Either<ErrorCollection, DataPanelOperationAssociationBackup> toTarget(final DataPanelOperationAssociation source)
    {
        // As in toSource, nothing adds to this collection, so the backup is never rejected here.
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        final DataPanelOperationAssociationBackup dataPanel = new DataPanelOperationAssociationBackup();

        dataPanel.setDataPanelId(source.getDataPanelId());
        dataPanel.setOperationId(source.getOperationId());

        return errorCollection.toResult(dataPanel);
    }
}
