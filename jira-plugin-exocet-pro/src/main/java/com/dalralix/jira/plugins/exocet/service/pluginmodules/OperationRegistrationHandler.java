/*
 * Binds the generic registration handler to operations. It reads them from the operation
 * configuration service and reacts only to OPERATION configuration events.
 */
package com.dalralix.jira.plugins.exocet.service.pluginmodules;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.internal.lifecycle.modules.DynamicModuleRegistration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventItemType;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;

public class OperationRegistrationHandler extends ModuleRegistrationHandler<Operation>
{
    private final OperationConfigurationService configurationService;

    public OperationRegistrationHandler(ModuleDescriptorFactory moduleDescriptorFactory, DynamicModuleRegistration dynamicModuleRegistration, ExocetEntityPluginModuleFactory<Operation> factory, PluginAccessor pluginAccessor, OperationConfigurationService configurationService, LogConsumerService logConsumerService)
    {
        super(moduleDescriptorFactory, dynamicModuleRegistration, factory, pluginAccessor, logConsumerService);
        this.configurationService = configurationService;
    }

    /**
     * A missing operation yields null, which the base handler's id lookup skips.
     */
    @Override
    public Operation getEntity(Integer id)
    {
        return configurationService.getOperationById(id).getOrNull();
    }

    @Override
    protected List<Operation> getAllEntities()
    {
        return configurationService.getAllOperations();
    }

    @Override
    protected ConfigurationEventItemType getOwnConfigurationItemType()
    {
        return ConfigurationEventItemType.OPERATION;
    }

    /**
     * The key is the operation id as a decimal string, so operation 42 gives "42".
     */
    @Override
    protected String getUniqueChangeKey(Operation entity)
    {
        return String.valueOf(entity.getId());
    }
}
