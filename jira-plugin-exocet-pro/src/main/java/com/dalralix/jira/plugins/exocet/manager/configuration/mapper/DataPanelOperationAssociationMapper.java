/*
 * Converts the record joining a data panel id to an operation id between its persisted entity and
 * the DataPanelOperationAssociation model. toModel reads all three ids, toAO builds a map keyed by
 * upper-case field names, and updateEntity re-points an existing record.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DataPanelOperationAssociationMapper extends EntityMapper<DataPanelOperationAssociation, CurrentSchema.DataPanelOperationAssociationAO> {
    @Override
    public DataPanelOperationAssociation toModel(CurrentSchema.DataPanelOperationAssociationAO aoEntity) {
        DataPanelOperationAssociation model = new DataPanelOperationAssociation();
        model.setId(aoEntity.getDatabaseID());
        model.setDataPanelId(aoEntity.getDataPanelId());
        model.setOperationId(aoEntity.getOperationId());

        return model;
    }

    @Override
    public Map<String, Object> toAO(DataPanelOperationAssociation model) {
        Map<String, Object> map = Maps.newHashMap();
        // ID is written only when the model already has one, so an association without an id
        // yields a map with just the two linked ids.
        if (model.getId() != null) {
            map.put("ID", model.getId());
        }
        map.put("OPERATIONID", model.getOperationId());
        map.put("DATAPANELID", model.getDataPanelId());

        return map;
    }

    @Override
    public void updateEntity(DataPanelOperationAssociation source, CurrentSchema.DataPanelOperationAssociationAO target) {
        // The entity's own id is left alone, and only the two ids it links are replaced.
        target.setOperationId(source.getOperationId());
        target.setDataPanelId(source.getDataPanelId());
    }
}
