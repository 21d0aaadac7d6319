/*
 * Converts activation settings in both directions between the persisted activation entity and the
 * ActivationConfiguration model. toModel reads an entity, toAO builds a map of values keyed by
 * upper-case field names, and updateEntity copies model values onto an existing entity. On the
 * entity side, the match type is held as the name string of the enum constant.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.PermissionsMatchType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ActivationConfigurationMapper extends EntityMapper<ActivationConfiguration, CurrentSchema.ActivationConfigurationAO> {

    @Override
    public ActivationConfiguration toModel(CurrentSchema.ActivationConfigurationAO aoEntity) {
        ActivationConfiguration activationConfiguration = new ActivationConfiguration();
        activationConfiguration.setId(aoEntity.getDatabaseID());
        activationConfiguration.setJql(aoEntity.getJql());
        activationConfiguration.setActive(aoEntity.isActive());

        // An entity with no stored match type leaves the model's field untouched. A stored string
        // that names no PermissionsMatchType constant makes valueOf throw
        // IllegalArgumentException.
        if (aoEntity.getPermissionsMatchType() != null) {
            activationConfiguration.setPermissionsMatchType(PermissionsMatchType.valueOf(aoEntity.getPermissionsMatchType()));
        }

        return activationConfiguration;
    }

    @Override
    public Map<String, Object> toAO(ActivationConfiguration model) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("JQL", model.getJql());
        map.put("ACTIVE", model.isActive());
        // The model must carry a match type here because name() is called on it directly, and
        // updateEntity has the same requirement.
        map.put("PERMISSIONS_MATCH_TYPE", model.getPermissionsMatchType().name());

        return map;
    }

    @Override
    public void updateEntity(ActivationConfiguration source, CurrentSchema.ActivationConfigurationAO target) {
        target.setJql(source.getJql());
        target.setIsActive(source.isActive());
        target.setPermissionsMatchType(source.getPermissionsMatchType().name());
    }
}
