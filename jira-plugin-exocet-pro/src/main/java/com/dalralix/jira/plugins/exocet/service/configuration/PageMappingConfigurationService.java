/*
 * Manages page mapping definitions: each create or update is first checked by the page mapping
 * validator, and validation errors are returned as the left side without touching storage.
 * Successful writes go to the page mapping persistence manager, and only a successful result
 * raises a ConfigurationChangedEvent through the configuration event service. Deletion is refused
 * while a target still uses the mapping. The class is marked @Transactional, and updates also
 * reset the synchronisation and operation caches, which hold data tied to mappings.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.OperationsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.PageMappingDefinitionsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.SynchronisationsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.TargetPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.PageMappingModelValidationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class PageMappingConfigurationService {
    private final PageMappingModelValidationService pageMappingModelValidationService;
    private final OperationsPersistencyManager operationsPersistencyManager;
    private final TargetPersistencyManager targetPersistencyManager;
    private final PageMappingDefinitionsPersistencyManager pageMappingDefinitionsPersistencyManager;
    private final SynchronisationsPersistencyManager synchronisationsPersistencyManager;
    private final JiraAuthenticationContext authenticationContext;
    private final ConfigurationEventService configurationEventService;

    @Autowired
    public PageMappingConfigurationService(PageMappingModelValidationService pageMappingModelValidationService,
                                           OperationsPersistencyManager operationsPersistencyManager,
                                           TargetPersistencyManager targetPersistencyManager,
                                           PageMappingDefinitionsPersistencyManager pageMappingDefinitionsPersistencyManager,
                                           SynchronisationsPersistencyManager synchronisationsPersistencyManager,
                                           @ComponentImport JiraAuthenticationContext authenticationContext,
                                           ConfigurationEventService configurationEventService) {
        this.pageMappingModelValidationService = pageMappingModelValidationService;
        this.operationsPersistencyManager = operationsPersistencyManager;
        this.targetPersistencyManager = targetPersistencyManager;
        this.pageMappingDefinitionsPersistencyManager = pageMappingDefinitionsPersistencyManager;
        this.synchronisationsPersistencyManager = synchronisationsPersistencyManager;
        this.configurationEventService = configurationEventService;
        this.authenticationContext = authenticationContext;
    }

    public List<PageMappingDefinition> getAllPageMappingDefinitions() {
        return this.pageMappingDefinitionsPersistencyManager.getAll();
    }

    /**
     * A null id returns an empty Option directly instead of being passed to the persistence
     * manager.
     */
    public Option<PageMappingDefinition> getPageMappingDefinitionById(Integer fieldsMappingId) {
        if (fieldsMappingId == null) {
            return Option.none();
        }
        return this.pageMappingDefinitionsPersistencyManager.getById(fieldsMappingId);
    }

    /**
     * The validator returns a defined Option only when it found errors; in that case nothing is
     * stored and no event is sent.
     */
    public Either<ErrorCollection, PageMappingDefinition> createPageMappingDefinition(PageMappingDefinition pageMappingDefinition) {
        Option<ErrorCollection> validationResult = this.pageMappingModelValidationService.validate(pageMappingDefinition);
        if (validationResult.isDefined()) {
            return Either.left(validationResult.get());
        }
        Either<ErrorCollection, PageMappingDefinition> result = this.pageMappingDefinitionsPersistencyManager.create(pageMappingDefinition);
        if (result.isRight()) {
            // The event carries the stored entity returned by the manager, not the argument passed
            // in.
            this.notifyListeners(ConfigurationChangedEvent.mappings(ConfigurationEventType.CREATE, EventEntityInfo.withEntity((ExocetEntity) result.right().get())));
        }
        return result;
    }

    /**
     * A null list is replaced by an empty one so that validation and createAll always receive a
     * list. The whole list is validated in one call, so a single invalid definition stops all of
     * them from being stored.
     */
    public Either<ErrorCollection, List<PageMappingDefinition>> createPageMappingDefinitions(List<PageMappingDefinition> pageMappingDefinition) {
        if (pageMappingDefinition == null) {
            pageMappingDefinition = Lists.newArrayList();
        }
        Option<ErrorCollection> validationResult = pageMappingModelValidationService.validate(pageMappingDefinition);
        if (validationResult.isDefined()) {
            return Either.left(validationResult.get());
        }
        Either<ErrorCollection, List<PageMappingDefinition>> result = pageMappingDefinitionsPersistencyManager.createAll(pageMappingDefinition);
        if (result.isRight()) {
            // One CREATE event is sent for the whole batch, carrying every created entity.
            notifyListeners(ConfigurationChangedEvent
                    .mappings(ConfigurationEventType.CREATE, EventEntityInfo.withEntities(result.right().get())));
        }
        return result;
    }

    /**
     * Validation comes first, so caches are left alone for a rejected definition.
     */
    public Either<ErrorCollection, PageMappingDefinition> updatePageMappingDefinition(PageMappingDefinition fieldMappingDefinition) {
        Option<ErrorCollection> validationResult = this.pageMappingModelValidationService.validate(fieldMappingDefinition);
        if (validationResult.isDefined()) {
            return Either.left(validationResult.get());
        }
        // Both caches are reset before the update is attempted, so they are cleared even if the
        // update itself then fails.
        this.synchronisationsPersistencyManager.invalidateCache();
        this.operationsPersistencyManager.invalidateCache();

        Either<ErrorCollection, PageMappingDefinition> result = this.pageMappingDefinitionsPersistencyManager.update(fieldMappingDefinition);
        if (result.isRight()) {
            this.notifyListeners(ConfigurationChangedEvent.mappings(ConfigurationEventType.UPDATE, EventEntityInfo.withEntity((ExocetEntity) result.right().get())));
        }
        return result;
    }

    /**
     * Returns an empty Option on success and a defined one holding the errors otherwise.
     */
    public Option<ErrorCollection> deletePageMappingDefinition(Integer fieldMappingDefinitionId) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        if (this.targetPersistencyManager.hasTargetUsingPageMapping(fieldMappingDefinitionId)) {
            // The message is translated with the i18n helper of the current user from the
            // authentication context.
            errorCollection.addErrorMessage(this.authenticationContext.getI18nHelper().getText("exocet.delete.mapping.failed.used.operation"));
        }
        if (errorCollection.hasErrorMessages()) {
            return errorCollection.toOption();
        }

        Option<ErrorCollection> result = this.pageMappingDefinitionsPersistencyManager.delete(fieldMappingDefinitionId);
        // An empty result from the manager means the delete succeeded; only then is a DELETE event
        // sent, and it carries just the id because the entity is gone.
        if (result.isEmpty()) {
            this.notifyListeners(ConfigurationChangedEvent.mappings(ConfigurationEventType.DELETE, EventEntityInfo.withId(fieldMappingDefinitionId)));
        }
        return result;
    }

    public Option<ErrorCollection> deleteAllPageMappingDefinitions() {
        Option<ErrorCollection> result = this.pageMappingDefinitionsPersistencyManager.deleteAll();
        if (result.isEmpty()) {
            // A successful delete of all definitions sends one DELETE event that targets all
            // entities instead of listing ids.
            this.notifyListeners(ConfigurationChangedEvent.mappings(ConfigurationEventType.DELETE, EventEntityInfo.all()));
        }
        return result;
    }

    private void notifyListeners(ConfigurationChangedEvent event) {
        this.configurationEventService.notifyListeners(event);
    }

    /**
     * Only the page mapping cache is reset here; the synchronisation and operation caches are
     * reset only by updatePageMappingDefinition.
     */
    public void invalidateCache() {
        this.pageMappingDefinitionsPersistencyManager.invalidateCache();
    }

}
