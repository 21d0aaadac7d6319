/*
 * Converts an advanced field mapping, a target field id paired with Velocity template content,
 * between its persisted entity and the AdvancedFieldMapping model. toModel reads an entity, toAO
 * builds a map keyed by upper-case field names, and updateEntity overwrites both fields of an
 * existing entity.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AdvancedFieldMappingMapper extends EntityMapper<AdvancedFieldMapping, CurrentSchema.AdvancedFieldMappingAO> {
    @Override
    public AdvancedFieldMapping toModel(CurrentSchema.AdvancedFieldMappingAO aoEntity) {
        AdvancedFieldMapping mapping = new AdvancedFieldMapping();
        mapping.setVelocityContent(aoEntity.getVelocityContent());
        mapping.setTargetFieldId(aoEntity.getTargetFieldId());

        return mapping;
    }

    @Override
    public Map<String, Object> toAO(AdvancedFieldMapping model) {
        // The map holds just the target field id and the template text, each copied as is, nulls
        // included.
        Map<String, Object> map = Maps.newHashMap();
        map.put("TARGET_FIELD_ID", model.getTargetFieldId());
        map.put("VELOCITY_CONTENT", model.getVelocityContent());

        return map;
    }

    @Override
    public void updateEntity(AdvancedFieldMapping source, CurrentSchema.AdvancedFieldMappingAO target) {
        target.setTargetFieldId(source.getTargetFieldId());
        target.setVelocityContent(source.getVelocityContent());
    }
}
