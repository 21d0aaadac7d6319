/*
 * Stores the links between operations and data panels and looks them up from either side. Both
 * queries go through the inherited findByField with a column name, and they return raw stored
 * entities rather than mapped models.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.DataPanelOperationAssociationDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelOperationAssociationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDataPanelAssociationPersistencyManager extends AbstractTopLevelPersistencyManager<DataPanelOperationAssociation, CurrentSchema.DataPanelOperationAssociationAO> {

    @Autowired
    protected OperationDataPanelAssociationPersistencyManager(DataPanelOperationAssociationMapper mapper, DataPanelOperationAssociationDao dao) {
        super(mapper, dao);
    }

    public List<CurrentSchema.DataPanelOperationAssociationAO> getAssociationsForOperation(Integer operationId) {
        // The column name must match the stored entity's column that holds the operation id.
        return findByField("OPERATIONID", operationId);
    }

    public List<CurrentSchema.DataPanelOperationAssociationAO> getAssociationsForDataPanel(Integer dataPanelId) {
        // Same lookup, keyed on the data panel id column.
        return findByField("DATAPANELID", dataPanelId);
    }

    @Override
    public synchronized void invalidateCache() {
        // Overridden only to make cache invalidation synchronized on this instance.
        super.invalidateCache();
    }
}
