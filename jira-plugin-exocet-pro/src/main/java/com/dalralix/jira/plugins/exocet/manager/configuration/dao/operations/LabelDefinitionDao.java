/*
 * Stores the label definitions of operations as ActiveObjects rows, each owned by one operation.
 * Like the target DAOs, it resolves parents through the operation DAO and queries by
 * PARENT_OPERATIONID. Unlike them, it extends the relational base without ids, so it cannot serve
 * as the parent of another DAO. Its only query lists the labels of one operation.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.LabelDefinitionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LabelDefinitionDao extends AbstractRelationalEntityDao<LabelDefinition, Operation, CurrentSchema.LabelDefinitionAO, CurrentSchema.OperationAO> {
    /**
     * This DAO resolves the parent operation during relational writes and reads; Spring injects it
     * through the constructor.
     */
    private final OperationDao operationDao;

    @Autowired
    public LabelDefinitionDao(@ComponentImport ActiveObjects ao, LabelDefinitionMapper mapper, OperationDao operationDao) {
        super(ao, mapper);

        this.operationDao = operationDao;
    }

    @Override
    protected AbstractEntityWithIdDao<Operation, CurrentSchema.OperationAO> getParentDao() {
        return operationDao;
    }

    @Override
    protected void updateParent(CurrentSchema.LabelDefinitionAO childEntity, CurrentSchema.OperationAO parentEntity) {
        childEntity.setOperation(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // Must name the operation id column written by setOperation; the same key is used by every
        // operation child.
        return "PARENT_OPERATIONID";
    }

    /**
     * Returns the label rows of the given operation as a list; an operation can own several
     * labels.
     */
    public List<CurrentSchema.LabelDefinitionAO> findByOperation(Operation parent) {
        return findByParent(parent);
    }
}
