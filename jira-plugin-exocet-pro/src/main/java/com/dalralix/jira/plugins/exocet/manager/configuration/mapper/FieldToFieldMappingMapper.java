/*
 * Copies the source and target field ids between a field-to-field mapping model and its entity; no
 * other column, not even the database id, is mapped.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldToFieldMappingMapper extends EntityMapper<FieldToFieldMapping, CurrentSchema.FieldToFieldMappingAO> {

    @Override
    public FieldToFieldMapping toModel(CurrentSchema.FieldToFieldMappingAO aoEntity) {
        // The model id stays unset because the entity's id is not read.
        final FieldToFieldMapping model = new FieldToFieldMapping();
        model.setSourceFieldId(aoEntity.getSourceFieldId());
        model.setTargetFieldId(aoEntity.getTargetFieldId());
        return model;
    }

    @Override
    public Map<String, Object> toAO(FieldToFieldMapping model) {
        final Map<String, Object> map = Maps.newHashMap();
        map.put("TARGET_FIELD_ID", model.getTargetFieldId());
        map.put("SOURCE_FIELD_ID", model.getSourceFieldId());
        return map;
    }

    @Override
    public void updateEntity(FieldToFieldMapping source, CurrentSchema.FieldToFieldMappingAO target) {
        target.setTargetFieldId(source.getTargetFieldId());
        target.setSourceFieldId(source.getSourceFieldId());
    }

}
