/*
 * Manages operations and the single operations configuration record. Each write validates first
 * and returns the validator's errors as Left if there are any. An operation that has labels but
 * none marked default gets one filled in. The write is then persisted through a manager, and on
 * success an operations or operationConfiguration event goes out through the shared event service.
 * Reads delegate to the managers, and a fresh OperationsConfiguration stands in when none is
 * stored. Deleting operations first drops their data panel associations, and moves notify
 * listeners with the moved id.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.OperationsConfigurationPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.OperationsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.OperationModelValidationService;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.OperationsConfigurationModelValidationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class OperationConfigurationService {
    /**
     * Validates single operations and lists of operations before they are created or updated.
     */
    private final OperationModelValidationService operationModelValidationService;
    private final OperationsConfigurationPersistencyManager operationsConfigurationPersistencyManager;
    private final OperationsPersistencyManager operationsPersistencyManager;
    
    /**
     * Validates the global operations configuration, which is checked separately from individual
     * operations.
     */
    private final OperationsConfigurationModelValidationService operationsConfigurationModelValidationService;

    private final ConfigurationEventService configurationEventService;
    /**
     * Used by the delete methods to remove operation-to-data-panel links before operations are
     * removed.
     */
    private final OperationDataPanelAssociationConfigurationService associationService;

    @Autowired
    public OperationConfigurationService(OperationModelValidationService operationModelValidationService,
                                         OperationsConfigurationPersistencyManager operationsConfigurationPersistencyManager,
                                         OperationsPersistencyManager operationsPersistencyManager,
                                         OperationsConfigurationModelValidationService operationsConfigurationModelValidationService,
                                         ConfigurationEventService configurationEventService,
                                         OperationDataPanelAssociationConfigurationService associationService) {
        this.operationModelValidationService = operationModelValidationService;
        this.operationsConfigurationPersistencyManager = operationsConfigurationPersistencyManager;
        this.operationsPersistencyManager = operationsPersistencyManager;
        this.operationsConfigurationModelValidationService = operationsConfigurationModelValidationService;
        this.configurationEventService = configurationEventService;
        this.associationService = associationService;
    }

    public OperationsConfiguration getOperationsConfiguration() {
        // When nothing is stored, a newly constructed configuration is returned instead of null,
        // and that object is not saved.
        Option<OperationsConfiguration> operationsConfiguration = operationsConfigurationPersistencyManager.getSingle();
        if(operationsConfiguration.isEmpty()){
            return new OperationsConfiguration();
        }else{
            return operationsConfiguration.get();
        }
    }

    public List<Operation> getAllOperations(){
        return operationsPersistencyManager.getAll();
    }
    
    public List<Operation> getAllActiveOperations(){
        return operationsPersistencyManager.getActiveOperations();
    }
    
    public Option<Operation> getOperationById(Integer id){
        return operationsPersistencyManager.getById(id);
    }

    public Option<Operation> getOperationByReferenceId(Integer referenceId){
        return operationsPersistencyManager.getByReferenceId(referenceId);
    }

    public Either<ErrorCollection,OperationsConfiguration> updateOperationsConfiguration(OperationsConfiguration operationsConfiguration) {
        final Option<ErrorCollection> validationResult = operationsConfigurationModelValidationService.validate(operationsConfiguration);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        final Either<ErrorCollection,OperationsConfiguration> result = operationsConfigurationPersistencyManager.save(operationsConfiguration);
        if ( result.isRight() ) {
            // The event carries the configuration passed in, not the object returned by save.
            notifyListeners( ConfigurationChangedEvent.operationConfiguration( ConfigurationEventType.UPDATE, EventEntityInfo.withEntity( operationsConfiguration ) ) );
        }
        return result;
    }

    public Either<ErrorCollection,Operation> updateOperation(Operation operation){
        Option<ErrorCollection> validationResult = operationModelValidationService.validate(operation);
        if(validationResult.isDefined())
        {
            return Either.left(validationResult.get());
        }        
        
        // Runs after validation and before persisting, and it changes the caller's object, so the
        // written operation has a default label whenever it has any labels.
        setDefaultLabelIfMissing(operation);
                
        final Either<ErrorCollection,Operation> result = operationsPersistencyManager.update(operation);
        if ( result.isRight() ) {
            // The event carries the argument rather than the object returned by update.
            notifyListeners( ConfigurationChangedEvent.operations( ConfigurationEventType.UPDATE, EventEntityInfo.withEntity( operation ) ) );
        }
        return result;
    }
    
    public Either<ErrorCollection,Operation> createOperation(Operation operation){
        Option<ErrorCollection> validationResult = operationModelValidationService.validate(operation);
        if(validationResult.isDefined())
        {
            return Either.left(validationResult.get());
        }        
        
        setDefaultLabelIfMissing(operation);

        final Either<ErrorCollection,Operation> result = operationsPersistencyManager.create(operation);
        if(result.isRight()) {
            final Operation createdOperation = result.right().get();
            // Here, unlike the update paths, the event uses the created operation from the Right
            // side.
            notifyListeners( ConfigurationChangedEvent.operations( ConfigurationEventType.CREATE, EventEntityInfo.withEntity( createdOperation ) ) );
        }
        return result;
    }

    public Either<ErrorCollection, List<Operation>> createOperations(List<Operation> operations) {
        if(operations == null){
            // A null list becomes an empty list before validation and createAll.
            operations = Lists.newArrayList();
        }
        
        Option<ErrorCollection> validationResult = operationModelValidationService.validate(operations);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }

        // Defaults are filled in only after the whole list validates, so this method leaves a
        // rejected batch's operations untouched.
        for (Operation operation : operations) {
            setDefaultLabelIfMissing(operation);
        }

        final Either<ErrorCollection, List<Operation>> createOperationsResult = operationsPersistencyManager.createAll(operations);
        if(createOperationsResult.isRight()) {
            notifyListeners( ConfigurationChangedEvent.operations( ConfigurationEventType.CREATE, EventEntityInfo.withEntities( createOperationsResult.right().get() ) ) );
        }
        return createOperationsResult;
    }

    /**
     * Marks the first label as default when none is. For labels A and B with neither default, A
     * becomes default. If B is already default, nothing changes. A null or empty label list is
     * left as it is.
     */
    private void setDefaultLabelIfMissing(Operation operation) {
        if(operation.getLabelDefinitions() == null || operation.getLabelDefinitions().size() == 0){
            return;
        }

        for(LabelDefinition labelDefinition: operation.getLabelDefinitions()){
            if(labelDefinition.isDefault()){
                return;
            }
        }

        // Reached only with a non-empty list holding no default label, so index 0 always exists
        // here.
        operation.getLabelDefinitions().get(0).setIsDefault(true);
    }

    public Option<ErrorCollection> deleteOperation(Integer operationId) {
        // Associations are removed before the operation, whatever the outcome of the delete that
        // follows.
        associationService.deleteAssociationsForOperation(operationId);
        final Option<ErrorCollection> result = operationsPersistencyManager.delete(operationId);
        // An empty Option means success, and only then is a DELETE event with the id sent.
        if ( result.isEmpty() ) {
            notifyListeners( ConfigurationChangedEvent.operations( ConfigurationEventType.DELETE, EventEntityInfo.withId( operationId ) ) );
        }
        return result;
    }

    public Option<ErrorCollection> deleteAllOperations() {
        // Clears all operation-to-data-panel associations before removing all operations, whether
        // or not deleteAll then succeeds.
        associationService.deleteAllAssociations();
        final Option<ErrorCollection> result = operationsPersistencyManager.deleteAll();
        if ( result.isEmpty() ) {
            notifyListeners( ConfigurationChangedEvent.operations( ConfigurationEventType.DELETE, EventEntityInfo.all() ) );
        }
        return result;
    }

    public Option<ErrorCollection> moveOperationAfter(Integer id, Integer referenceId) {
        final Option<ErrorCollection> result = operationsPersistencyManager.moveAfter( id, referenceId );
        // Sent whether or not moveAfter reported errors, with referenceId passed as the extra
        // event argument.
        notifyListeners(ConfigurationChangedEvent.operations(ConfigurationEventType.MOVE_AFTER, EventEntityInfo.withId(id), referenceId));
        return result;
    }

    public Option<ErrorCollection> moveOperationToFirstPosition(Integer id) {
        final Option<ErrorCollection> result = operationsPersistencyManager.moveToFirst( id );
        // MOVE_TOP is sent without checking the result of moveToFirst.
        notifyListeners(ConfigurationChangedEvent.operations(ConfigurationEventType.MOVE_TOP, EventEntityInfo.withId(id)));
        return result;
    }

    private void notifyListeners(final ConfigurationChangedEvent event ) {
        configurationEventService.notifyListeners( event );
    }

    public void invalidateCache() {
        // Clears both the operations cache and the operations configuration cache.
        operationsPersistencyManager.invalidateCache();
        operationsConfigurationPersistencyManager.invalidateCache();
    }
}
