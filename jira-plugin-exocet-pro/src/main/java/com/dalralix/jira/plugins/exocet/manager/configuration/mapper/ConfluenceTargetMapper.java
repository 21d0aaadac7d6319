/*
 * Acts as the ConfluenceTarget mapper by handing every conversion to the injected
 * OperationTargetMapper, which holds the actual field mapping for Confluence targets.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceTargetMapper extends EntityMapper<ConfluenceTarget, CurrentSchema.ConfluenceTargetAO> {
    /**
     * Spring supplies this once through the constructor, and all three methods share it.
     */
    private final OperationTargetMapper operationTargetMapper;

    @Autowired
    public ConfluenceTargetMapper(OperationTargetMapper operationTargetMapper) {
        this.operationTargetMapper = operationTargetMapper;
    }

    @Override
    public ConfluenceTarget toModel(CurrentSchema.ConfluenceTargetAO aoEntity) {
        return operationTargetMapper.toConfluenceModel(aoEntity);
    }

    @Override
    public Map<String, Object> toAO(ConfluenceTarget model) {
        return operationTargetMapper.toConfluenceAO(model);
    }

    @Override
    public void updateEntity(ConfluenceTarget source, CurrentSchema.ConfluenceTargetAO target) {
        // This relies on the OperationTargetMapper overload that takes a ConfluenceTarget and its
        // entity.
        operationTargetMapper.updateEntity(source, target);
    }
}
