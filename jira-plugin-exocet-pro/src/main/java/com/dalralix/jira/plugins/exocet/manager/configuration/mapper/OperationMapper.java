/*
 * Converts an operation, its reference id, name, weight, display flags and labels, between model
 * and entity, with labels stored as one comma-joined string and the two display flags kept in the
 * model's display configuration object.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OperationMapper extends EntityMapper<Operation, CurrentSchema.OperationAO> {

    @Override
    public Operation toModel(CurrentSchema.OperationAO aoEntity) {
        final Operation operation = new Operation();
        // The database id is read into the model but never written by toAO or updateEntity.
        operation.setId(aoEntity.getDatabaseID());
        operation.setReferenceId(aoEntity.getReferenceId());
        operation.setName(aoEntity.getName());
        operation.setWeight(aoEntity.getWeight());
        // Relies on a fresh Operation already holding a display configuration, since its setters
        // are called directly on the getter's result.
        operation.getDisplayConfiguration().setIsDisplayedInIssueOperation(aoEntity.isDisplayInIssueOperation());
        operation.getDisplayConfiguration().setIsDisplayedInButton(aoEntity.isDisplayInIssueWebPanelButton());
        operation.setLabels(deserializeLabels(aoEntity.getLabels()).getOrNull());

        return operation;
    }

    @Override
    public Map<String, Object> toAO(Operation model) {
        final Map<String, Object> map = Maps.newHashMap();
        // The reference id is written only here, when the entity is created from the map;
        // updateEntity leaves the stored reference id unchanged.
        map.put("REFERENCE_ID", model.getReferenceId());
        map.put("NAME", model.getName());
        map.put("WEIGHT", model.getWeight());
        map.put("DISPLAY_BUTTON", model.getDisplayConfiguration().isDisplayedInButton());
        map.put("DISPLAY_OPERATION", model.getDisplayConfiguration().isDisplayedInIssueOperation());
        map.put("LABELS", serializeLabels(model.getLabels()).getOrNull());

        return map;
    }

    @Override
    public void updateEntity(Operation source, CurrentSchema.OperationAO target) {
        target.setName(source.getName());
        target.setWeight(source.getWeight());
        target.setDisplayInIssueWebPanelButton(source.getDisplayConfiguration().isDisplayedInButton());
        target.setDisplayInIssueOperation(source.getDisplayConfiguration().isDisplayedInIssueOperation());
        target.setLabels(serializeLabels(source.getLabels()).getOrNull());
    }
}
