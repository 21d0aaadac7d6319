/*
 * Stores permission definitions as ActiveObjects rows that belong to an activation configuration.
 * This adds a second level below operations: an operation owns an activation configuration, and
 * that configuration owns these permissions. The parent DAO, the parent setter and the parent
 * column are supplied through overridden hooks of the relational base class. The only query is a
 * lookup of all permissions under one configuration.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ActivationPermissionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivationPermissionDao extends AbstractRelationalEntityDao<ActivationPermission, ActivationConfiguration, CurrentSchema.PermissionDefinitionAO, CurrentSchema.ActivationConfigurationAO> {
    /**
     * The parent resolver is the activation configuration DAO. That DAO is itself a child of the
     * operation DAO, so Spring must build the operation DAO first, then the configuration DAO,
     * then this one.
     */
    private final ActivationConfigurationDao activationConfigurationDao;

    @Autowired
    public ActivationPermissionDao(@ComponentImport ActiveObjects ao, ActivationPermissionMapper mapper, ActivationConfigurationDao activationConfigurationDao) {
        super(ao, mapper);

        this.activationConfigurationDao = activationConfigurationDao;
    }

    @Override
    protected AbstractEntityWithIdDao<ActivationConfiguration, CurrentSchema.ActivationConfigurationAO> getParentDao() {
        return activationConfigurationDao;
    }

    @Override
    protected void updateParent(CurrentSchema.PermissionDefinitionAO childEntity, CurrentSchema.ActivationConfigurationAO parentEntity) {
        // Links the permission row to its configuration entity. The parent id column read by the
        // queries is filled only through this link.
        childEntity.setActivationConfiguration(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // Must match the column behind the link set in updateParent. Otherwise queries by
        // configuration would read a different column than the one that was written.
        return "PARENT_ACTIVATION_CONFIGID";
    }

    /**
     * Returns the permission rows under one configuration, and may return several, unlike the
     * single-value lookup in the activation configuration DAO.
     */
    public List<CurrentSchema.PermissionDefinitionAO> findByActivationConfiguration(ActivationConfiguration parent) {
        return super.findByParent(parent);
    }
}
