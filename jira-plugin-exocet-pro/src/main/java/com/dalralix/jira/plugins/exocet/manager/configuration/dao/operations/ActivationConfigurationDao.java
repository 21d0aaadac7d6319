/*
 * Stores each operation's activation settings as ActiveObjects rows. Each row is tied to an owning
 * operation through the inherited relational DAO. The three overridden hooks give the base class
 * the DAO that resolves the parent, the setter that links a child to that parent, and the column
 * that holds the parent id. The public finders are thin wrappers over the inherited parent and
 * field queries. Because the base is the with-id variant, this DAO can also serve as a parent DAO,
 * and the permission DAO uses it that way.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Option;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ActivationConfigurationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivationConfigurationDao extends AbstractRelationalEntityWithIdDao<ActivationConfiguration, Operation, CurrentSchema.ActivationConfigurationAO, CurrentSchema.OperationAO> {
    private final OperationDao operationDao;

    @Autowired
    public ActivationConfigurationDao(@ComponentImport ActiveObjects ao, ActivationConfigurationMapper mapper, OperationDao operationDao) {
        super(ao, mapper);

        this.operationDao = operationDao;
    }

    @Override
    protected AbstractEntityWithIdDao<Operation, CurrentSchema.OperationAO> getParentDao() {
        return operationDao;
    }

    @Override
    protected void updateParent(CurrentSchema.ActivationConfigurationAO childEntity, CurrentSchema.OperationAO parentEntity) {
        childEntity.setOperation(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // Names the column used for parent queries, so it must be the column that stores the
        // owning operation's id.
        return "PARENT_OPERATIONID";
    }

    public List<CurrentSchema.ActivationConfigurationAO> findByOperation(Operation parent) {
        return super.findByParent(parent);
    }

    /**
     * Wraps the inherited single-result helper in an Option, so a null from that helper becomes an
     * absent value rather than a null reference.
     */
    public Option<CurrentSchema.ActivationConfigurationAO> getByOperation(Operation parent) {
        return Option.option(single(super.findByParent(parent)));
    }

    /**
     * Returns every row whose ACTIVE column is true, across all operations, as an array rather
     * than a list.
     */
    public CurrentSchema.ActivationConfigurationAO[] getActiveConfigurations() {
        return super.findByField("ACTIVE", true);
    }
}
