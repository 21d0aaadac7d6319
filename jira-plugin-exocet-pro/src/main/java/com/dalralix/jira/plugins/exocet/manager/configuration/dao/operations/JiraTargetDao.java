/*
 * Stores the Jira targets of operations as ActiveObjects rows, each owned by one operation. The
 * overridden hooks tell the relational base class to resolve parents through the operation DAO and
 * to query by PARENT_OPERATIONID. Because the base is the with-id variant, this DAO also serves as
 * the parent of the watcher and parent-field DAOs. It can also report whether any target uses a
 * given field mapping definition.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.JiraTargetMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraTargetDao extends AbstractRelationalEntityWithIdDao<JiraTarget, Operation, CurrentSchema.JiraTargetAO, CurrentSchema.OperationAO> {
    private final OperationDao operationDao;

    @Autowired
    public JiraTargetDao(@ComponentImport ActiveObjects ao, JiraTargetMapper mapper, OperationDao operationDao) {
        super(ao, mapper);

        this.operationDao = operationDao;
    }

    @Override
    protected AbstractEntityWithIdDao<Operation, CurrentSchema.OperationAO> getParentDao() {
        return operationDao;
    }

    @Override
    protected void updateParent(CurrentSchema.JiraTargetAO childEntity, CurrentSchema.OperationAO parentEntity) {
        childEntity.setOperation(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // Parent key for queries by operation; it has to be the column written by the setOperation
        // link.
        return "PARENT_OPERATIONID";
    }

    public List<CurrentSchema.JiraTargetAO> findByOperation(Operation parent) {
        return findByParent(parent);
    }

    /**
     * Returns true when one or more target rows have MAPPINGID equal to the given field mapping
     * id. One matching row is enough for true, and none gives false.
     */
    public boolean hasModelUsingFieldMapping(Integer fieldMappingDefinitionId) {
        return countByField("MAPPINGID", fieldMappingDefinitionId) > 0;
    }
}
