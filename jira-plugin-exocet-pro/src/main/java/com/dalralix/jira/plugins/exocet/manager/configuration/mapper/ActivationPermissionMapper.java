/*
 * Converts activation permissions between the persisted permission-definition entity and the
 * ActivationPermission model. Along the way it translates the permission type between the entity's
 * PermissionTypeAO enum and the model's ActivationPermissionType enum.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermissionType;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ActivationPermissionMapper extends EntityMapper<ActivationPermission, CurrentSchema.PermissionDefinitionAO> {

    @Override
    public ActivationPermission toModel(CurrentSchema.PermissionDefinitionAO aoEntity) {
        ActivationPermission result = new ActivationPermission();
        // The type moves between the two enums by constant name, so both enums must declare the
        // same names. A name missing from ActivationPermissionType makes valueOf throw
        // IllegalArgumentException.
        result.setType(ActivationPermissionType.valueOf(aoEntity.getPermissionType().name()));
        result.setValue(aoEntity.getValue());

        return result;
    }

    @Override
    public Map<String, Object> toAO(ActivationPermission model) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("PERMISSION_TYPE", model.getType());
        map.put("VALUE", model.getValue());

        return map;
    }

    @Override
    public void updateEntity(ActivationPermission source, CurrentSchema.PermissionDefinitionAO target) {
        target.setValue(source.getValue());
        // This is the same name-based conversion in the other direction, so a model type with no
        // PermissionTypeAO counterpart throws.
        target.setPermissionType(CurrentSchema.PermissionTypeAO.valueOf(source.getType().name()));
    }
}
