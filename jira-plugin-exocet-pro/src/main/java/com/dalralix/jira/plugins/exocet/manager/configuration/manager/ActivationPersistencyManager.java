/*
 * Persists the activation configuration of an operation and cascades to its permissions through
 * ActivationPermissionPersistencyManager. Once a configuration is loaded, its permissions are
 * attached to it. Once it is created, the caller's permissions are created under it. Deleting one
 * configuration or all of them routes through the permission manager's deletes. An operation holds
 * a single activation configuration, so list results are collapsed to their first element.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.ActivationConfigurationDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ActivationConfigurationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class ActivationPersistencyManager extends AbstractChildEntityPersistencyManager<ActivationConfiguration, CurrentSchema.ActivationConfigurationAO,
        Operation, CurrentSchema.OperationAO> {

    // Permission
    private final ActivationPermissionPersistencyManager activationPermissionPersistencyManager;

    @Autowired
    public ActivationPersistencyManager(
            final ActivationConfigurationDao dao,
            final ActivationConfigurationMapper mapper,
            ActivationPermissionPersistencyManager activationPermissionPersistencyManager) {
        super(mapper, dao);
        this.activationPermissionPersistencyManager = activationPermissionPersistencyManager;
    }

    @Override
    protected void postLoad(final ActivationConfiguration model, final CurrentSchema.ActivationConfigurationAO entity) {
        activationPermissionPersistencyManager.setInParent(model);
    }

    @Override
    protected Option<ErrorCollection> postCreate(ActivationConfiguration initialModel, ActivationConfiguration createdModel) {
        // Permissions are read from initialModel, the model the caller passed in, and created with
        // createdModel as their parent. toOption converts the child manager's result into this
        // hook's Option return.
        return toOption(activationPermissionPersistencyManager.create(createdModel, initialModel.getActivationPermissions()));
    }

    /**
     * @see AbstractChildEntityPersistencyManager#prepareDelete(Persistable)
     */
    @Override
    protected Option<ErrorCollection> prepareDelete(ActivationConfiguration activationConfiguration) {
        // The permission manager's Option is returned unchanged, so errors from removing this
        // configuration's permissions reach whoever calls this hook.
        return activationPermissionPersistencyManager.deleteAllByParent(activationConfiguration);
    }

    /**
     * @see AbstractChildEntityPersistencyManager#prepareDeleteAll()
     */
    @Override
    protected Option<ErrorCollection> prepareDeleteAll() {
        return activationPermissionPersistencyManager.deleteAll();
    }

    @Override
    public void setInParent(final Operation parentModel, final List<ActivationConfiguration> activationConfigurationList) {
        // Only the first configuration is kept. Given a list of two, index 0 is set and the other
        // is ignored. A null or empty list leaves the operation's existing configuration in place
        // rather than clearing it.
        if (null != activationConfigurationList && activationConfigurationList.size() > 0) {
            parentModel.setActivationConfiguration(activationConfigurationList.get(0));
        }
    }

    @Override
    public void addToParent(final Operation parentModel,final ActivationConfiguration children) {
        // Overwrites any configuration the operation already had.
        parentModel.setActivationConfiguration(children);
    }
}
