/*
 * Dispatches each field mapping to one of two specialised mappers by runtime type, so callers can
 * handle a mixed collection of field-to-field and advanced mappings through one mapper. Every
 * method tests for the field-to-field subtype and sends everything else to the advanced mapper.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldMappingMapper extends EntityMapper<FieldMapping, CurrentSchema.FieldMappingAO> {

    private final FieldToFieldMappingMapper fieldToFieldMappingMapper;
    private final AdvancedFieldMappingMapper advancedFieldMappingMapper;

    @Autowired
    public FieldMappingMapper(final FieldToFieldMappingMapper fieldToFieldMappingMapper,
                              final AdvancedFieldMappingMapper advancedFieldMappingMapper) {
        this.fieldToFieldMappingMapper = fieldToFieldMappingMapper;
        this.advancedFieldMappingMapper = advancedFieldMappingMapper;
    }

    public FieldMapping toModel(final CurrentSchema.FieldMappingAO aoEntity) {
        // Any entity that is not a field-to-field entity is cast to the advanced type, so a third
        // subtype would fail with ClassCastException.
        if (aoEntity instanceof CurrentSchema.FieldToFieldMappingAO) {
            return this.fieldToFieldMappingMapper.toModel((CurrentSchema.FieldToFieldMappingAO) aoEntity);
        } else {
            return this.advancedFieldMappingMapper.toModel((CurrentSchema.AdvancedFieldMappingAO) aoEntity);
        }
    }

    public Map<String, Object> toAO(final FieldMapping model) {
        if (model instanceof FieldToFieldMapping) {
            return this.fieldToFieldMappingMapper.toAO((FieldToFieldMapping) model);
        } else {
            return this.advancedFieldMappingMapper.toAO((AdvancedFieldMapping) model);
        }
    }

    public void updateEntity(final FieldMapping source, CurrentSchema.FieldMappingAO target) {
        // The source's type picks the branch and the target is cast to match, so both must be the
        // same kind; pairing a field-to-field model with an advanced entity throws
        // ClassCastException.
        if (source instanceof FieldToFieldMapping) {
            this.fieldToFieldMappingMapper.updateEntity((FieldToFieldMapping) source, (CurrentSchema.FieldToFieldMappingAO) target);
        } else {
            this.advancedFieldMappingMapper.updateEntity((AdvancedFieldMapping) source, (CurrentSchema.AdvancedFieldMappingAO) target);
        }
    }
}
