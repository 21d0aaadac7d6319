/*
 * Converts a data panel score, a field id with a label, between its persisted entity and the
 * DataPanelScore model. toModel reads an entity, toAO builds a map keyed by upper-case field
 * names, and updateEntity overwrites both fields of an existing entity.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DataPanelScoreMapper extends EntityMapper<DataPanelScore, CurrentSchema.DataPanelScoreAO> {
    @Override
    public DataPanelScore toModel(CurrentSchema.DataPanelScoreAO aoEntity) {
        DataPanelScore model = new DataPanelScore();
        model.setFieldId(aoEntity.getFieldId());
        model.setLabel(aoEntity.getLabel());

        return model;
    }

    @Override
    public Map<String, Object> toAO(DataPanelScore model) {
        // Both values are copied as they are, so a null field id or label reaches the map
        // unchanged.
        Map<String, Object> map = Maps.newHashMap();
        map.put("FIELD_ID", model.getFieldId());
        map.put("LABEL", model.getLabel());

        return map;
    }

    @Override
    public void updateEntity(DataPanelScore source, CurrentSchema.DataPanelScoreAO target) {
        target.setLabel(source.getLabel());
        target.setFieldId(source.getFieldId());
    }
}
