/*
 * Stores the Confluence targets of operations as ActiveObjects rows, each owned by one operation.
 * The overridden hooks connect the relational base class to the operation DAO and to the
 * PARENT_OPERATIONID column. Besides listing the targets of an operation, the DAO reports whether
 * any target refers to a given page mapping definition. Callers can use that check before removing
 * such a definition.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ConfluenceTargetMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceTargetDao extends AbstractRelationalEntityWithIdDao<ConfluenceTarget, Operation, CurrentSchema.ConfluenceTargetAO, CurrentSchema.OperationAO> {
    private final OperationDao operationDao;

    @Autowired
    public ConfluenceTargetDao(@ComponentImport ActiveObjects ao, ConfluenceTargetMapper mapper, OperationDao operationDao) {
        super(ao, mapper);

        this.operationDao = operationDao;
    }

    @Override
    protected AbstractEntityWithIdDao<Operation, CurrentSchema.OperationAO> getParentDao() {
        return operationDao;
    }

    @Override
    protected void updateParent(CurrentSchema.ConfluenceTargetAO childEntity, CurrentSchema.OperationAO parentEntity) {
        childEntity.setOperation(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // The column shared with the other operation children, so every operation child is queried
        // by the same parent key.
        return "PARENT_OPERATIONID";
    }

    public List<CurrentSchema.ConfluenceTargetAO> findByOperation(Operation parent) {
        return findByParent(parent);
    }

    /**
     * Counts the target rows whose MAPPINGID equals the given id and returns true when at least
     * one exists. For example, a count of 2 gives true and a count of 0 gives false. No rows are
     * loaded.
     */
    public boolean hasModelUsingMapping(Integer pageMappingDefinitionId) {
        return countByField("MAPPINGID", pageMappingDefinitionId) > 0;
    }
}
