package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.ConfluenceDataPanelPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.validation.ConfluenceDataPanelModelValidationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Validates and persists Confluence data panels, then notifies listeners with item type
 * CONFLUENCE_DATAPANEL. Create, update and delete events are sent only when the change succeeded.
 */
@Transactional
@Component
public class ConfluenceDataPanelConfigurationService {
    private final ConfluenceDataPanelModelValidationService confluenceDataPanelModelValidationService;
    private final ConfluenceDataPanelPersistencyManager confluenceDataPanelPersistencyManager;
    private final ConfigurationEventService configurationEventService;

    /**
     * Parameter order differs from the field order. Spring matches these dependencies by type, so
     * reordering is harmless.
     */
    @Autowired
    public ConfluenceDataPanelConfigurationService(final ConfigurationEventService configurationEventService, final ConfluenceDataPanelModelValidationService confluenceDataPanelModelValidationService, final ConfluenceDataPanelPersistencyManager confluenceDataPanelPersistencyManager) {
        this.confluenceDataPanelModelValidationService = confluenceDataPanelModelValidationService;
        this.confluenceDataPanelPersistencyManager = confluenceDataPanelPersistencyManager;
        this.configurationEventService = configurationEventService;
    }

    // region Convenient methods

    public Either<ErrorCollection, List<ConfluenceDataPanel>> createDataPanels(List<ConfluenceDataPanel> dataPanels) {
        // A null list is treated as empty, so validation and createAll never receive null.
        if (dataPanels == null)
            dataPanels = Lists.newArrayList();

        // validate model
        final Option<ErrorCollection> validationResult = confluenceDataPanelModelValidationService.validate(dataPanels);

        // Any validation error stops before persistence, and no event is sent.
        if (validationResult.isDefined()){
            return Either.left(validationResult.get());
        }

        // A single CREATE event carries the ids of all created panels, taken from the persisted
        // results.
        final Either<ErrorCollection, List<ConfluenceDataPanel>> result = confluenceDataPanelPersistencyManager.createAll(dataPanels);
        if(result.isRight())
            notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.CREATE, EventEntityInfo.withEntities(result.right().get())));

        return result;
    }

    /**
     * Create confluence datapanel after validation.
     * @param dataPanel The confluence datapanel to create.
     * @return The created confluence datapanel if creation is done otherwise an error holder
     */
    public Either<ErrorCollection, ConfluenceDataPanel> createDataPanel(final ConfluenceDataPanel dataPanel){

        // validate model
        final Option<ErrorCollection> validationResult = confluenceDataPanelModelValidationService.validate(dataPanel);

        if (validationResult.isDefined()){
            return Either.left(validationResult.get());
        }

        // try to create datapanel
        final Either<ErrorCollection, ConfluenceDataPanel> result = confluenceDataPanelPersistencyManager.create(dataPanel);

        // The event id comes from the created panel, since the input may not have an id yet.
        if(result.isRight())
            notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.CREATE, EventEntityInfo.withEntity(result.right().get())));

        return result;
    }

    /**
     * Update confluence datapanel after validation.
     * @param dataPanel The confluence datapanel to update.
     * @return The updated confluence datapanel if update is done otherwise an error holder
     */
    public Either<ErrorCollection, ConfluenceDataPanel> updateDataPanel(final ConfluenceDataPanel dataPanel){

        // validate model
        final Option<ErrorCollection> validationResult = confluenceDataPanelModelValidationService.validate(dataPanel);

        if (validationResult.isDefined()) {
            return Either.left(validationResult.get());
        }

        // try to save datapanel
        final Either<ErrorCollection, ConfluenceDataPanel> result = confluenceDataPanelPersistencyManager.update(dataPanel);

        // Only a successful update notifies listeners. The id is read from the saved panel.
        if(result.isRight())
            notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.UPDATE, EventEntityInfo.withEntity(result.right().get())));

        return result;
    }

    /**
     * Delete confluence datapanel with given identifier.
     * @param id Confluence datapanel identifier to delete
     * @return An error holder if error occurs while delete, none otherwise.
     */
    public Option<ErrorCollection> deleteDataPanel(final Integer id){

        final Option<ErrorCollection> result = confluenceDataPanelPersistencyManager.delete(id);
        // An empty Option means the panel was deleted. Only then is a DELETE event sent, carrying
        // the requested id.
        if(result.isEmpty())
            notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.DELETE, EventEntityInfo.withId(id)));
        return result;
    }

    /**
     * Retrieve the list of confluence datapanels.
     * @return The list of confluence datapanels configured in Exocet
     */
    public List<ConfluenceDataPanel> getAllDataPanels(){
        return confluenceDataPanelPersistencyManager.getAll();
    }

    /**
     * Return confluence datapanel with given identifier if it exists.
     * @param id The confluence datapanel identifier.
     * @return Some confluence datapanel if it exists otherwise none.
     */
    public Option<ConfluenceDataPanel> getDataPanelById(final Integer id){
        return confluenceDataPanelPersistencyManager.getById(id);
    }

    /**
     * Delete all the confluence datapanels
     */
    public Option<ErrorCollection> deleteAllDataPanels(){
        // Used by ConfigurationService.deleteAllConfiguration. The event uses
        // EventEntityInfo.all() rather than listing ids.
        final Option<ErrorCollection> result = confluenceDataPanelPersistencyManager.deleteAll();
        if(result.isEmpty())
            notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.DELETE, EventEntityInfo.all()));
        return result;
    }

    /**
     * Moves a datapanel after another one
     */
    public Option<ErrorCollection> moveDataPanelAfter(final Integer id, final Integer referenceId) {
        // The reference id goes into the event as moveReferenceId, so listeners can place the
        // panel after it.
        final Option<ErrorCollection> result = confluenceDataPanelPersistencyManager.moveAfter(id, referenceId);
        notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.MOVE_AFTER, EventEntityInfo.withId(id), referenceId));
        return result;
    }

    public Option<ErrorCollection> moveDataPanelToFirstPosition(final Integer id) {
        final Option<ErrorCollection> result = confluenceDataPanelPersistencyManager.moveToFirst(id);
        // A MOVE_TOP event has no reference id.
        notifyListeners(ConfigurationChangedEvent.confluenceDataPanels(ConfigurationEventType.MOVE_TOP, EventEntityInfo.withId(id)));
        return result;
    }

    // endregion

    private void notifyListeners(final ConfigurationChangedEvent event) {
        configurationEventService.notifyListeners(event);
    }

    /**
     * Called from ConfigurationService.invalidateAllCache when another cluster node reports a
     * change.
     */
    public void invalidateCache() {
        confluenceDataPanelPersistencyManager.invalidateCache();
    }
}
