/*
 * Manages field mapping definitions. Each write first runs the mapping validator and stops with
 * its errors if there are any. Otherwise it hands the definition to the persistence manager and,
 * only when that succeeds, publishes a mappings change event through the shared event service.
 * Reads go straight to the persistence manager. Updates also clear the synchronisation and
 * operation caches. A single delete is refused while a target or synchronisation still uses the
 * mapping, with one translated message for each such use. Results follow the fugue convention:
 * Left or a defined Option carries errors, while Right or an empty Option means success.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.FieldMappingDefinitionsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.OperationsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.SynchronisationsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.TargetPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.MappingModelValidationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class FieldMappingConfigurationService {
    private final MappingModelValidationService mappingModelValidationService;
    private final OperationsPersistencyManager operationsPersistencyManager;
    private final TargetPersistencyManager targetPersistencyManager;
    private final FieldMappingDefinitionsPersistencyManager fieldMappingDefinitionsPersistencyManager;
    private final SynchronisationsPersistencyManager synchronisationsPersistencyManager;

    /**
     * Supplies the I18n helper that translates the delete refusal messages for the current user.
     */
    private final JiraAuthenticationContext authenticationContext;
    
    /**
     * Shared publisher through which each successful mapping write broadcasts a
     * ConfigurationChangedEvent.
     */
    private final ConfigurationEventService configurationEventService;

    @Autowired
    public FieldMappingConfigurationService(
            MappingModelValidationService mappingModelValidationService,
            OperationsPersistencyManager operationsPersistencyManager,
            TargetPersistencyManager targetPersistencyManager,
            FieldMappingDefinitionsPersistencyManager fieldMappingDefinitionsPersistencyManager,
            SynchronisationsPersistencyManager synchronisationsPersistencyManager,
            @ComponentImport JiraAuthenticationContext authenticationContext,
            ConfigurationEventService configurationEventService) {
        this.mappingModelValidationService = mappingModelValidationService;
        this.operationsPersistencyManager = operationsPersistencyManager;
        this.targetPersistencyManager = targetPersistencyManager;
        this.fieldMappingDefinitionsPersistencyManager = fieldMappingDefinitionsPersistencyManager;
        this.synchronisationsPersistencyManager = synchronisationsPersistencyManager;
        this.configurationEventService = configurationEventService;
        this.authenticationContext = authenticationContext;
    }

    public List<FieldMappingDefinition> getAllFieldMappingDefinitions() {
        return fieldMappingDefinitionsPersistencyManager.getAll();
    }

    /**
     * A null id yields none without asking the manager; any other id returns the manager's lookup
     * result unchanged.
     */
    public Option<FieldMappingDefinition> getFieldMappingDefinitionById(Integer fieldsMappingId) {
        if (fieldsMappingId == null) {
            return Option.none();
        }
        return fieldMappingDefinitionsPersistencyManager.getById(fieldsMappingId);
    }

    public Either<ErrorCollection, FieldMappingDefinition> createFieldMappingDefinition(FieldMappingDefinition fieldMappingDefinition){
        // A defined Option means validation failed, so its errors come back as Left and nothing is
        // stored or announced.
        Option<ErrorCollection> validationResult = mappingModelValidationService.validate(fieldMappingDefinition);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        
        Either<ErrorCollection,FieldMappingDefinition> result = fieldMappingDefinitionsPersistencyManager.create(fieldMappingDefinition);
        // Listeners are told only on success, and the event carries the stored definition from the
        // Right side rather than the argument.
        if(result.isRight()) {
            notifyListeners( ConfigurationChangedEvent.mappings( ConfigurationEventType.CREATE, EventEntityInfo.withEntity( result.right().get() ) ) );
        }
        return result;
    }

    public Either<ErrorCollection, List<FieldMappingDefinition>> createFieldMappingDefinitions(List<FieldMappingDefinition> fieldMappingDefinitions) {
        // A null list is treated as empty, so validation and createAll always receive a list.
        if(fieldMappingDefinitions == null){
            fieldMappingDefinitions = Lists.newArrayList();
        }

        // A defined result from validating the list stops the whole batch before any entry is
        // persisted.
        Option<ErrorCollection> validationResult = mappingModelValidationService.validate(fieldMappingDefinitions);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        
        Either<ErrorCollection, List<FieldMappingDefinition>> result = fieldMappingDefinitionsPersistencyManager.createAll(fieldMappingDefinitions);
        if(result.isRight()) {
            // One CREATE event covers every definition returned by createAll.
            notifyListeners(ConfigurationChangedEvent.mappings(ConfigurationEventType.CREATE, EventEntityInfo.withEntities(result.right().get())));
        }
        return result;
    }

    public Either<ErrorCollection, FieldMappingDefinition> updateFieldMappingDefinition(FieldMappingDefinition fieldMappingDefinition) {
        Option<ErrorCollection> validationResult = mappingModelValidationService.validate(fieldMappingDefinition);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        // These caches are cleared only after validation passes and before the update is written,
        // so they are emptied even if the update then fails.
        synchronisationsPersistencyManager.invalidateCache();
        operationsPersistencyManager.invalidateCache();
                
        Either<ErrorCollection, FieldMappingDefinition> result = fieldMappingDefinitionsPersistencyManager.update(fieldMappingDefinition);
        if(result.isRight()) {
            notifyListeners( ConfigurationChangedEvent.mappings( ConfigurationEventType.UPDATE, EventEntityInfo.withEntity( result.right().get() ) ) );
        }
        return result;
    }

    public Option<ErrorCollection> deleteFieldMappingDefinition(Integer fieldMappingDefinitionId) {
        // Both usage checks always run, so a mapping used by a target and by a synchronisation
        // reports two messages.
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        if(targetPersistencyManager.hasTargetUsingFieldMapping(fieldMappingDefinitionId)){
            errorCollection.addErrorMessage(authenticationContext.getI18nHelper().getText("exocet.delete.mapping.failed.used.operation"));
        }
        if(synchronisationsPersistencyManager.hasSynchronisationUsingFieldMapping(fieldMappingDefinitionId)){
            errorCollection.addErrorMessage(authenticationContext.getI18nHelper().getText("exocet.delete.mapping.failed.used.synchronisation"));
        }

        // Any usage aborts before the store is touched, and the collected messages come back as a
        // defined Option.
        if(errorCollection.hasErrorMessages()){
            return errorCollection.toOption();
        }

        Option<ErrorCollection> result = fieldMappingDefinitionsPersistencyManager.delete(fieldMappingDefinitionId);
        // An empty Option from the manager means the delete worked, and only then is a DELETE
        // event with the id sent.
        if ( result.isEmpty() ) {
            notifyListeners( ConfigurationChangedEvent.mappings( ConfigurationEventType.DELETE, EventEntityInfo.withId( fieldMappingDefinitionId ) ) );
        }
        return result;
    }

    /**
     * Removes every mapping without the usage checks that single deletes apply; on success one
     * DELETE event covering all mappings is sent.
     */
    public Option<ErrorCollection> deleteAllFieldMappingDefinitions() {
        final Option<ErrorCollection> result = fieldMappingDefinitionsPersistencyManager.deleteAll();
        if ( result.isEmpty() ) {
            notifyListeners( ConfigurationChangedEvent.mappings( ConfigurationEventType.DELETE, EventEntityInfo.all() ) );
        }
        return result;
    }

    private void notifyListeners(final ConfigurationChangedEvent event ) {
        configurationEventService.notifyListeners( event );
    }

    /**
     * Clears only the mapping manager's cache, not the synchronisation or operation caches that
     * updates clear.
     */
    public void invalidateCache() {
        fieldMappingDefinitionsPersistencyManager.invalidateCache();
    }
}
