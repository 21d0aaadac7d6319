/*
 * Central configuration facade for the plugin. Reads are passed straight to the per-kind services
 * or to the synchronisation persistency manager. Synchronisation writes follow one pattern:
 * validate the model, persist it, then publish a ConfigurationChangedEvent only if persistence
 * succeeded. The constructor subscribes this instance to the data-center notifier, and any
 * notification received clears the cached configuration of the sub-services.
 * deleteAllConfiguration fans out to each service's delete-all method and merges their errors into
 * one result.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datacenter.DataCenterConfigurationUpdateNotifier;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datacenter.DataCenterNotificationListener;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.SynchronisationsPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntityWithLabels;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.SynchronisationModelValidationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Configuration management service.
 */
@Transactional
@Component
public class ConfigurationService implements DataCenterNotificationListener {

    /**
     * Injected collaborators, one per configuration kind. This class fans its bulk delete and its
     * cache invalidation out to them.
     */
    private final OperationConfigurationService operationConfigurationService;
    private final SynchronisationModelValidationService synchronisationModelValidationService;
    private final SynchronisationsPersistencyManager synchronisationsPersistencyManager;
    private final DataCenterConfigurationUpdateNotifier dataCenterConfigurationUpdateNotifier;
    private final ConfigurationEventService configurationEventService;
    private final FieldMappingConfigurationService fieldMappingConfigurationService;
    private final PageMappingConfigurationService pageMappingConfigurationService;
    private final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService;
    private final LocalDataPanelConfigurationService localDataPanelConfigurationService;
    private final OperationDataPanelAssociationConfigurationService associationConfigurationService;

    @Autowired
    public ConfigurationService(final OperationConfigurationService operationConfigurationService, final SynchronisationModelValidationService synchronisationModelValidationService, final SynchronisationsPersistencyManager synchronisationsPersistencyManager, final DataCenterConfigurationUpdateNotifier dataCenterConfigurationUpdateNotifier, final ConfigurationEventService configurationEventService, final FieldMappingConfigurationService fieldMappingConfigurationService, final ConfluenceDataPanelConfigurationService confluenceDataPanelConfigurationService, final LocalDataPanelConfigurationService localDataPanelConfigurationService, final PageMappingConfigurationService pageMappingConfigurationService, final OperationDataPanelAssociationConfigurationService associationConfigurationService) {
        this.operationConfigurationService = operationConfigurationService;
        this.synchronisationModelValidationService = synchronisationModelValidationService;
        this.synchronisationsPersistencyManager = synchronisationsPersistencyManager;
        this.dataCenterConfigurationUpdateNotifier = dataCenterConfigurationUpdateNotifier;
        this.configurationEventService = configurationEventService;
        this.fieldMappingConfigurationService = fieldMappingConfigurationService;
        this.confluenceDataPanelConfigurationService = confluenceDataPanelConfigurationService;
        this.localDataPanelConfigurationService = localDataPanelConfigurationService;
        this.pageMappingConfigurationService = pageMappingConfigurationService;
        this.associationConfigurationService = associationConfigurationService;

        // Subscribes this instance as a DataCenterNotificationListener, so notificationReceived,
        // and through it invalidateAllCache, runs for each message the notifier delivers.
        this.dataCenterConfigurationUpdateNotifier.register(this);
    }

    /**
     * Retrieve the list of field mapping definitions.
     */
    public List<FieldMappingDefinition> getAllFieldMappingDefinition(){
        return fieldMappingConfigurationService.getAllFieldMappingDefinitions();
    }

    // region Synchronisations (Exocet entities)

    /**
     * Retrieve the list of synchronisation. Includes the one that have been disabled for whatever reasons
     */
    public List<Synchronisation> getAllSynchronisations() {
        return synchronisationsPersistencyManager.getAll();
    }

    /**
     * Retrieve the list of operations, both disabled and enabled.
     */
    public List<Operation> getAllOperations() {
        return operationConfigurationService.getAllOperations();
    }

    public boolean hasSynchronisation() {
        // Loads the full list and tests its size, so an empty store gives false.
        return synchronisationsPersistencyManager.getAll().size() > 0;
    }

    /**
     * Return synchronisation with given identifier if it exists.
     * @param id The synchronisation identifier.
     */
    @SuppressWarnings("WeakerAccess")
    public Option<Synchronisation> getSynchronisationById(final Integer id) {
        // Returns the manager's Option unchanged, so callers must handle the none case for an
        // unknown id.
        return synchronisationsPersistencyManager.getById(id);
    }

    /**
     * Create synchronisation definition after validation.
     * @param synchronisation The synchronisation definition to create.
     * @return The created synchronisation if creation is done otherwise an error holder
     */
     public Either<ErrorCollection, Synchronisation> createSynchronisation(final Synchronisation synchronisation) {

        // validate model
        final Option<ErrorCollection> validationResult = synchronisationModelValidationService.validate(synchronisation);

        // A defined Option means validation found errors. The method returns them as left before
        // anything is persisted, and no event is sent.
        if (validationResult.isDefined()){
            return Either.left(validationResult.get());
        }

        // try to create synchronisation
        final Either<ErrorCollection, Synchronisation> result = synchronisationsPersistencyManager.create(synchronisation);

        // The event id is read from the entity the manager returned, not from the argument, and a
        // failed create publishes nothing.
        if(result.isRight())
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.CREATE, EventEntityInfo.withEntity(result.right().get())));

        return result;
    }

    /**
     * Create synchronisation definitions after validation. All or none.
     * @return The created synchronisations if creation is done otherwise an error holder
     */
    @SuppressWarnings("WeakerAccess")
    public Either<ErrorCollection, List<Synchronisation>> createSynchronisations(List<Synchronisation> synchronisations) {

        // A null list is treated as empty. It is still validated and passed to createAll, and on
        // success the event carries an empty id list, so EventEntityInfo.isEmpty() is true.
        if (synchronisations == null)
            synchronisations = Lists.newArrayList();

        // validate models
        final Option<ErrorCollection> validationResult = synchronisationModelValidationService.validate(synchronisations);

        if (validationResult.isDefined()){
            return Either.left(validationResult.get());
        }

        // One CREATE event covers the whole batch. For example, if the manager returns entities
        // with ids 4 and 7, listeners receive entity ids [4, 7].
        final Either<ErrorCollection, List<Synchronisation>> result = synchronisationsPersistencyManager.createAll(synchronisations);
        if(result.isRight())
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.CREATE, EventEntityInfo.withEntities(result.right().get())));

        return result;
    }

    /**
     * Update synchronisation definition after validation.
     * @param synchronisation The synchronisation to update.
     * @return The updated synchronisation if update is done otherwise an error holder
     */
   public Either<ErrorCollection, Synchronisation> updateSynchronisation(final Synchronisation synchronisation){

        // validate model
       final Option<ErrorCollection> validationResult = synchronisationModelValidationService.validate(synchronisation);

        if (validationResult.isDefined()) {
            return Either.left(validationResult.get());
        }

        // try to save synchronisation
        final Either<ErrorCollection, Synchronisation> result = synchronisationsPersistencyManager.update(synchronisation);

        // On success listeners receive UPDATE with the id of the returned entity; on a left result
        // they receive nothing.
        if(result.isRight())
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.UPDATE, EventEntityInfo.withEntity(result.right().get())));

        return result;
    }

    /**
     * Delete synchronisation with given identifier.
     * @param synchronisationId Synchronisation identifier to delete
     */
    public Option<ErrorCollection> deleteSynchronisation(final Integer synchronisationId){
        final Option<ErrorCollection> result = synchronisationsPersistencyManager.delete(synchronisationId);
        // Here an empty Option means success. The DELETE event uses the requested id directly,
        // because the entity no longer exists to read it from.
        if(result.isEmpty()) {
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.DELETE, EventEntityInfo.withId(synchronisationId)));
        }
        return result;
    }

    /**
     * Delete all synchronisationDefinition.
     */
    private Option<ErrorCollection> deleteAllSynchronisations(){
        final Option<ErrorCollection> result = synchronisationsPersistencyManager.deleteAll();
        // The event uses EventEntityInfo.all(), so listeners see isAll true and an empty id list
        // instead of the individual ids.
        if(result.isEmpty())
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.DELETE, EventEntityInfo.all()));
        return result;
    }

    /**
     * Returns all synchronisations that are not disabled because datapanels are not accessible
     */
    public List<Synchronisation> getAllActiveSynchronisations() {
        return synchronisationsPersistencyManager.getAllActiveSynchronisations();
    }

    /** Deletes all operations, operation data panels associations, synchronisations, field mapping definitions,
     * data panels and page mapping definitions.
     * \o/ use carefully !
     * @return potential error
     */
    public Option<ErrorCollection> deleteAllConfiguration(){
        // Every delete runs whatever the earlier ones returned, because there is no early return.
        // The order is fixed: associations, operations, synchronisations, field mappings,
        // Confluence data panels, local data panels, then page mappings. Each returned Option is
        // given to the collection, and toOption produces the combined result.
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        errorCollection.add(associationConfigurationService.deleteAllAssociations());
        errorCollection.add(operationConfigurationService.deleteAllOperations());
        errorCollection.add(deleteAllSynchronisations());
        errorCollection.add(fieldMappingConfigurationService.deleteAllFieldMappingDefinitions());
        errorCollection.add(confluenceDataPanelConfigurationService.deleteAllDataPanels());
        errorCollection.add(localDataPanelConfigurationService.deleteAllDataPanels());
        errorCollection.add(pageMappingConfigurationService.deleteAllPageMappingDefinitions());

        return errorCollection.toOption();
    }

    /**
     * Moves a synchronisation after another one
     */
    public Option<ErrorCollection> moveSynchronisationAfter(final Integer id, final Integer referenceId) {
        final Option<ErrorCollection> result = synchronisationsPersistencyManager.moveAfter(id, referenceId);

        // Listeners get MOVE_AFTER with the moved id as the entity and referenceId as
        // moveReferenceId. For example, moving 5 after 3 gives ids [5] and reference 3.
        if(result.isEmpty())
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.MOVE_AFTER, EventEntityInfo.withId(id), referenceId));

        return result;
    }

    public Option<ErrorCollection> moveSynchronisationToFirstPosition(final Integer id) {
        final Option<ErrorCollection> result = synchronisationsPersistencyManager.moveToFirst(id);

        // MOVE_TOP needs no second entity, so the event's reference id is null.
        if(result.isEmpty())
            notifyListeners(ConfigurationChangedEvent.synchronisations(ConfigurationEventType.MOVE_TOP, EventEntityInfo.withId(id)));

        return result;
    }

    // endregion

    // region Shared operations

    private void notifyListeners(final ConfigurationChangedEvent event) {
        // ConfigurationEventService catches and logs any Throwable a listener throws, so a failing
        // listener does not turn a completed write into a failure here.
        configurationEventService.notifyListeners(event);
    }

    @Override
    public void notificationReceived(final String message) {
        // The message content is ignored, and any notification clears the caches.
        invalidateAllCache();
    }

    /**
     * Calls invalidateCache on six collaborators, so their next reads go back to the database.
     */
    public void invalidateAllCache() {
        // invalidate all ao caches, to trigger a read from db on cluster nodes
        operationConfigurationService.invalidateCache();
        synchronisationsPersistencyManager.invalidateCache();
        localDataPanelConfigurationService.invalidateCache();
        confluenceDataPanelConfigurationService.invalidateCache();
        fieldMappingConfigurationService.invalidateCache();
        associationConfigurationService.invalidateCache();
    }

    // endregion

    public List<DataPanel> getAllDataPanels() {
        // Builds a new list on each call, with local data panels first and Confluence data panels
        // after them.
        final List<DataPanel> allDataPanels = Lists.newArrayList();
        allDataPanels.addAll(localDataPanelConfigurationService.getAllDataPanels());
        allDataPanels.addAll(confluenceDataPanelConfigurationService.getAllDataPanels());

        return allDataPanels;
    }

    public List<ExocetEntityWithLabels> getAllExocetEntities() {
        // Merges four kinds into one list through their common ExocetEntityWithLabels type, in
        // this order: operations, synchronisations, data panels (local then Confluence), field
        // mapping definitions.
        final List<ExocetEntityWithLabels> allEntities = Lists.newArrayList();

        allEntities.addAll(getAllOperations());
        allEntities.addAll(getAllSynchronisations());
        allEntities.addAll(getAllDataPanels());
        allEntities.addAll(getAllFieldMappingDefinition());

        return allEntities;
    }
}
