/*
 * Maps a parent field update, a field id plus the value to set, between the UpdateSourceField
 * model and its entity, whose column for the id is named FIELD rather than FIELD_ID.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class JiraUpdateParentFieldMapper extends EntityMapper<UpdateSourceField, CurrentSchema.JiraTargetParentFieldToUpdateAO> {

    public UpdateSourceField toModel(final CurrentSchema.JiraTargetParentFieldToUpdateAO aoEntity) {
        final UpdateSourceField result = new UpdateSourceField();
        result.setValue(aoEntity.getValue());
        // The entity's field column becomes the model's field id; no database id is carried over.
        result.setFieldId(aoEntity.getField());
        return result;
    }

    public Map<String, Object> toAO(final UpdateSourceField model) {
        final Map<String, Object> map = Maps.newHashMap();
        map.put("FIELD", model.getFieldId());
        map.put("VALUE", model.getValue());
        return map;
    }

    public void updateEntity(final UpdateSourceField source, CurrentSchema.JiraTargetParentFieldToUpdateAO target) {
        // Both columns are overwritten, including with null when the model leaves them unset.
        target.setField(source.getFieldId());
        target.setValue(source.getValue());
    }
}
