/*
 * Manages local Jira data panels along a validate, persist, notify path. Writes are checked by the
 * data panel validator and stored by the persistence manager. On success they are announced as
 * dataPanels events through the shared event service. Deletes first ask the association service to
 * drop the panel's operation associations before the panel itself is removed. Reordering moves a
 * panel after another or to the top, and it sends a move event whatever the manager returns.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.DataPanelPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.DataPanelModelValidationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class LocalDataPanelConfigurationService {

    private final DataPanelModelValidationService dataPanelModelValidationService;
    private final DataPanelPersistencyManager dataPanelPersistencyManager;
    private final ConfigurationEventService configurationEventService;
    /**
     * Used only by the delete methods, to remove operation links to panels before the panels are
     * removed.
     */
    private final OperationDataPanelAssociationConfigurationService associationService;

    @Autowired
    public LocalDataPanelConfigurationService(
            DataPanelModelValidationService dataPanelModelValidationService,
            DataPanelPersistencyManager dataPanelPersistencyManager,
            ConfigurationEventService configurationEventService,
            OperationDataPanelAssociationConfigurationService associationService) {
        this.dataPanelModelValidationService = dataPanelModelValidationService;
        this.dataPanelPersistencyManager = dataPanelPersistencyManager;
        this.configurationEventService = configurationEventService;
        this.associationService = associationService;
    }

    public List<LocalJiraDataPanel> getAllDataPanels(){
        return dataPanelPersistencyManager.getAll();
    }

    public Either<ErrorCollection, LocalJiraDataPanel> createDataPanel(LocalJiraDataPanel dataPanel){
        Option<ErrorCollection> validationResult = dataPanelModelValidationService.validate(dataPanel);
        // Validation errors return as Left before anything is stored or announced.
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        Either<ErrorCollection,LocalJiraDataPanel> result = dataPanelPersistencyManager.create(dataPanel);
        // The event carries the persisted panel taken from the Right side, not the argument.
        if(result.isRight()) {
            final LocalJiraDataPanel localJiraDataPanel = result.right().get();
            notifyListeners( ConfigurationChangedEvent.dataPanels( ConfigurationEventType.CREATE, EventEntityInfo.withEntity( localJiraDataPanel ) ) );
        }
        return result;
    }

    public Either<ErrorCollection, List<LocalJiraDataPanel>> createDataPanels(List<LocalJiraDataPanel> dataPanels) {
        // A null list is normalised to an empty one before validation and createAll.
        if(dataPanels == null){
            dataPanels = Lists.newArrayList();
        }
        
        Option<ErrorCollection> validationResult = dataPanelModelValidationService.validate(dataPanels);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        Either<ErrorCollection, List<LocalJiraDataPanel>> result = dataPanelPersistencyManager.createAll(dataPanels);
        if(result.isRight()) {
            final List<LocalJiraDataPanel> jiraDataPanels = result.right().get();
            // One CREATE event lists every panel created in the batch.
            notifyListeners( ConfigurationChangedEvent.dataPanels( ConfigurationEventType.CREATE, EventEntityInfo.withEntities( jiraDataPanels ) ) );
        }
        return result;
    }

    public Either<ErrorCollection, LocalJiraDataPanel> updateDataPanel(LocalJiraDataPanel dataPanel) {
        Option<ErrorCollection> validationResult = dataPanelModelValidationService.validate(dataPanel);
        if(validationResult.isDefined()){
            return Either.left(validationResult.get());
        }
        
        
        // Unlike the field mapping update, no other caches are cleared before writing.
        Either<ErrorCollection, LocalJiraDataPanel> result = dataPanelPersistencyManager.update(dataPanel);
        if(result.isRight()) {
            final LocalJiraDataPanel localJiraDataPanel = result.right().get();
            notifyListeners( ConfigurationChangedEvent.dataPanels( ConfigurationEventType.UPDATE, EventEntityInfo.withEntity( localJiraDataPanel ) ) );
        }
        return result; 
    }

    public Option<ErrorCollection> deleteDataPanel(Integer id) {
        // Associations are removed first and unconditionally, so they are gone even if the panel
        // delete then returns errors.
        associationService.deleteAssociationsForDataPanel(id);
        final Option<ErrorCollection> result = dataPanelPersistencyManager.delete(id);

        // An empty Option means success, and only then is the DELETE event sent.
        if ( result.isEmpty() ) {
            notifyListeners( ConfigurationChangedEvent.dataPanels( ConfigurationEventType.DELETE, EventEntityInfo.withId( id ) ) );
        }
        return result;
    }

    public Option<LocalJiraDataPanel> getDataPanelById(Integer id){
        // A found panel is wrapped in a new Option; a missing one returns the manager's empty
        // Option as it is.
        final Option<LocalJiraDataPanel> byId = dataPanelPersistencyManager.getById(id);
        if(byId.isDefined()){
            LocalJiraDataPanel dataPanel = byId.get();
            return Option.some(dataPanel);
        }
        return byId;
    }

    public Option<ErrorCollection> deleteAllDataPanels() {
        // All associations are removed before all panels, again whether or not deleteAll then
        // succeeds.
        associationService.deleteAllAssociations();
        final Option<ErrorCollection> result = dataPanelPersistencyManager.deleteAll();
        if ( result.isEmpty() ) {
            notifyListeners( ConfigurationChangedEvent.dataPanels( ConfigurationEventType.DELETE, EventEntityInfo.all() ) );
        }
        return result;
    }

    public Option<ErrorCollection> moveDataPanelAfter(Integer id, Integer referenceId) {
        final Option<ErrorCollection> result = dataPanelPersistencyManager.moveAfter( id, referenceId );
        // The MOVE_AFTER event is sent whether or not moveAfter returned errors, and it passes
        // referenceId as the extra event argument.
        notifyListeners(ConfigurationChangedEvent.dataPanels(ConfigurationEventType.MOVE_AFTER, EventEntityInfo.withId(id), referenceId));
        return result;
    }

    public Option<ErrorCollection> moveDataPanelToFirstPosition(Integer id) {
        final Option<ErrorCollection> result = dataPanelPersistencyManager.moveToFirst( id );
        // MOVE_TOP is likewise sent without looking at the result.
        notifyListeners(ConfigurationChangedEvent.dataPanels(ConfigurationEventType.MOVE_TOP, EventEntityInfo.withId(id)));
        return result;
    }

    private void notifyListeners(final ConfigurationChangedEvent event) {
        configurationEventService.notifyListeners( event );
    }

    public void invalidateCache() {
        // Clears only the data panel cache.
        dataPanelPersistencyManager.invalidateCache();
    }
}
