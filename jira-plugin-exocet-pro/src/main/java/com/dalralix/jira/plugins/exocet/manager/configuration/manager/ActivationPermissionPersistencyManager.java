/*
 * Persists the activation permissions that belong to one activation configuration, using the
 * shared child-entity base with a permission DAO and mapper. Its two overrides tell the base how
 * to attach permissions to the parent model: setInParent swaps in a whole list, and addToParent
 * appends one item.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.ActivationPermissionDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ActivationPermissionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class ActivationPermissionPersistencyManager extends AbstractChildEntityPersistencyManager<ActivationPermission, CurrentSchema.PermissionDefinitionAO,
        ActivationConfiguration, CurrentSchema.ActivationConfigurationAO> {

    @Autowired
    public ActivationPermissionPersistencyManager(final ActivationPermissionDao dao, final ActivationPermissionMapper mapper) {
        super(mapper, dao);
    }
    @Override
    public void setInParent(final ActivationConfiguration parentModel, final List<ActivationPermission> children) {
        // Replaces the parent's whole permission collection, unlike addToParent, which keeps the
        // existing entries.
        parentModel.setActivationPermissions(children);
    }

    @Override
    public void addToParent(final ActivationConfiguration parentModel,final ActivationPermission children) {
        // The parent's permission list must be non-null and mutable, or this add throws.
        parentModel.getActivationPermissions().add(children);
    }
}
