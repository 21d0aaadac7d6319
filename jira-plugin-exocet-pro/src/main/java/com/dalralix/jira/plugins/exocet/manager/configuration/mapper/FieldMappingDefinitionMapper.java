/*
 * Converts field mapping definitions between the model and their entity, copying name, description
 * and target instance id directly and storing labels as one comma-joined string.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldMappingDefinitionMapper extends EntityMapper<FieldMappingDefinition, CurrentSchema.FieldMappingDefinitionAO> {

    public FieldMappingDefinition toModel(final CurrentSchema.FieldMappingDefinitionAO aoEntity) {
        final FieldMappingDefinition model = new FieldMappingDefinition();
        // The database id flows into the model here, but toAO and updateEntity never write it
        // back.
        model.setId(aoEntity.getDatabaseID());
        model.setName(aoEntity.getName());
        model.setDescription(aoEntity.getDescription());
        // A null or blank stored value gives a null label set, not an empty one.
        model.setLabels(deserializeLabels(aoEntity.getLabels()).getOrNull());
        model.setTargetInstanceId(aoEntity.getInstanceId());
        return model;
    }

    public Map<String, Object> toAO(final FieldMappingDefinition model) {
        final Map<String, Object> map = Maps.newHashMap();
        map.put("NAME", model.getName());
        map.put("DESCRIPTION", model.getDescription());
        // An empty label set is stored as null, the same as a missing one.
        map.put("LABELS", serializeLabels(model.getLabels()).getOrNull());
        map.put("INSTANCE_ID", model.getTargetInstanceId());
        return map;
    }

    public void updateEntity(final FieldMappingDefinition source, CurrentSchema.FieldMappingDefinitionAO target) {
        target.setName(source.getName());
        target.setDescription(source.getDescription());
        target.setInstanceId(source.getTargetInstanceId());
        target.setLabels(serializeLabels(source.getLabels()).getOrNull());
    }
}
