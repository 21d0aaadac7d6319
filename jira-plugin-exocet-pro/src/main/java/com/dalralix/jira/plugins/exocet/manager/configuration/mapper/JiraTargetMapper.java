/*
 * Adapts the Jira-specific target conversions of OperationTargetMapper to the EntityMapper
 * contract, so the inherited array, collection and Option overloads work for Jira targets; each
 * method forwards its argument unchanged.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraTargetMapper extends EntityMapper<JiraTarget, CurrentSchema.JiraTargetAO> {

    private final OperationTargetMapper operationTargetMapper;

    @Autowired
    public JiraTargetMapper(final OperationTargetMapper operationTargetMapper) {
        this.operationTargetMapper = operationTargetMapper;
    }

    public JiraTarget toModel(CurrentSchema.JiraTargetAO ao) {
        // All mapping logic lives in OperationTargetMapper; this class adds no checks or defaults
        // of its own.
        return this.operationTargetMapper.toJiraModel(ao);
    }

    public Map<String, Object> toAO(final JiraTarget model) {
        return this.operationTargetMapper.toJiraAO(model);
    }

    @Override
    public void updateEntity(final JiraTarget source, CurrentSchema.JiraTargetAO target) {
        this.operationTargetMapper.updateEntity(source, target);
    }

}
