/*
 * Exposes the operations configuration through the RestResource hooks. Only listing and updating
 * reach OperationConfigurationService. Create and delete return a fixed "Unsupported operation"
 * error, as a Left and a defined Option, so the generic flow reports them as failures. Get-by-id
 * throws instead.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.operations.OperationConfigurationConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationsConfigurationRestResources extends RestResource<OperationsConfiguration, OperationsConfigurationRestModel> {

    private final OperationConfigurationService configurationService;

    @Autowired
    public OperationsConfigurationRestResources(OperationConfigurationConverter operationModelConversionService,
                                           OperationConfigurationService configurationService) {
        super(operationModelConversionService);
        this.configurationService = configurationService;
    }

    @Override
    protected Either<ErrorCollection, OperationsConfiguration> getModelById(Integer id) {
        // Throws instead of returning a Left, so a lookup by id ends in an exception rather than
        // in an error response.
        throw new UnsupportedOperationException("") ;
    }

    @Override
    protected List<OperationsConfiguration> getAllModel() {
        // Builds a new list from whatever getOperationsConfiguration returns, to fit the
        // list-shaped hook.
        return Lists.newArrayList(configurationService.getOperationsConfiguration());
    }

    @Override
    protected Either<ErrorCollection, OperationsConfiguration> createModel(OperationsConfiguration model) {
        // Creation is never passed to the service. The caller always receives this Left.
        return ExocetErrorCollection.error("Unsupported operation").toLeft();
    }

    @Override
    protected Either<ErrorCollection, OperationsConfiguration> updateModel(OperationsConfiguration model) {
        // Update is the only write that reaches the service; no id is needed.
        return configurationService.updateOperationsConfiguration(model);
    }

    @Override
    protected Option<ErrorCollection> deleteModel(Integer id) {
        // A defined Option, so the base class treats every delete as failed.
        return ExocetErrorCollection.error("Unsupported operation").toOption();
    }
}
