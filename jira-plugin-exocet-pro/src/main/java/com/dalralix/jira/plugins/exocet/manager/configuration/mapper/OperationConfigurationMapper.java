/*
 * Converts the operations configuration between model and entity, where each of the three limits
 * is a nullable number column on the entity but a flag plus a count on the model. Reading sets the
 * flag from whether the column is null; writing stores the count only when the flag is on.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OperationConfigurationMapper extends EntityMapper<OperationsConfiguration, CurrentSchema.OperationsConfigurationAO> {

    public OperationsConfiguration toModel(final CurrentSchema.OperationsConfigurationAO aoEntity) {
        final OperationsConfiguration operationsConfiguration = new OperationsConfiguration();
        operationsConfiguration.setId(aoEntity.getDatabaseID());
        // A null column means no limit: the flag is false and the count keeps the model's default.
        // A stored 5 sets the flag true and the count to 5.
        if (aoEntity.getMenuOperationsLimit() == null) {
            operationsConfiguration.setMenuOperationsLimit(false);
        } else {
            operationsConfiguration.setMenuOperationsLimit(true);
            operationsConfiguration.setMenuOperationsLimitCount(aoEntity.getMenuOperationsLimit());
        }
        // The clone label and enabled flag are copied without any such encoding.
        operationsConfiguration.setMenuCloneEnabled(aoEntity.isMenuCloneEnabled());
        operationsConfiguration.setMenuCloneLabel(aoEntity.getMenuCloneLabel());
        if (aoEntity.getPanelOperationsLimit() == null) {
            operationsConfiguration.setPanelOperationsLimit(false);
        } else {
            operationsConfiguration.setPanelOperationsLimit(true);
            operationsConfiguration.setPanelOperationsLimitCount(aoEntity.getPanelOperationsLimit());
        }
        if (aoEntity.getPanelDisplayLimit() == null) {
            operationsConfiguration.setPanelDisplayLimit(false);
        } else {
            operationsConfiguration.setPanelDisplayLimit(true);
            operationsConfiguration.setPanelDisplayLimitCount(aoEntity.getPanelDisplayLimit());
        }
        return operationsConfiguration;
    }

    public Map<String, Object> toAO(final OperationsConfiguration model) {
        final Map<String, Object> map = Maps.newHashMap();
        // With the flag off the column is written as null, so a count of 7 set while the limit is
        // disabled is lost and reads back as no limit.
        map.put("MENU_OPERATIONS_LIMIT", model.isMenuOperationsLimit() ? model.getMenuOperationsLimitCount() : null);
        map.put("MENU_CLONE_LABEL", model.getMenuCloneLabel());
        map.put("MENU_CLONE_ENABLED", model.isMenuCloneEnabled());
        map.put("PANEL_DISPLAY_LIMIT", model.isPanelDisplayLimit() ? model.getPanelDisplayLimitCount() : null);
        map.put("PANEL_OPERATIONS_LIMIT", model.isPanelOperationsLimit() ? model.getPanelOperationsLimitCount() : null);
        return map;
    }

    public void updateEntity(final OperationsConfiguration source, CurrentSchema.OperationsConfigurationAO target) {
        // Applies the same flag-to-null rule as toAO, so an updated entity reads back the same as
        // a newly created one.
        target.setMenuOperationsLimit(source.isMenuOperationsLimit() ? source.getMenuOperationsLimitCount() : null);
        target.setMenuCloneEnabled(source.isMenuCloneEnabled());
        target.setMenuCloneLabel(source.getMenuCloneLabel());
        target.setPanelDisplayLimit(source.isPanelDisplayLimit() ? source.getPanelDisplayLimitCount() : null);
        target.setPanelOperationsLimit(source.isPanelOperationsLimit() ? source.getPanelOperationsLimitCount() : null);
    }
}
