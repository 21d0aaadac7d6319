/*
 * Stores and reads the links between operations and local Jira data panels, delegating every read,
 * write and cache reset to the association persistence manager. Creating links for a panel builds
 * one association per operation id the panel carries, and updating a panel deletes its stored
 * links before creating them again from the panel's current operation ids.
 * setOperationsForDataPanel works the other way, copying operation ids from stored associations
 * onto a panel. Multi-item methods pass each create result to an ExocetErrorCollection and use its
 * toResult to build the returned Either together with the list they assembled.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.manager.OperationDataPanelAssociationPersistencyManager;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDataPanelAssociationConfigurationService {

    private final OperationDataPanelAssociationPersistencyManager associationManager;

    @Autowired
    public OperationDataPanelAssociationConfigurationService(OperationDataPanelAssociationPersistencyManager associationPersistencyManager) {
        this.associationManager = associationPersistencyManager;
    }

    public List<DataPanelOperationAssociation> getAllAssociations() {
        return this.associationManager.getAll();
    }

    public Either<ErrorCollection, DataPanelOperationAssociation> createAssociation(DataPanelOperationAssociation association) {
        return this.associationManager.create(association);
    }

    public Either<ErrorCollection, List<DataPanelOperationAssociation>> createAssociations(List<DataPanelOperationAssociation> associations) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        List<DataPanelOperationAssociation> results = Lists.newArrayList();
        // The input association is added to the result list before creation is attempted, so the
        // returned list mirrors the input and not the objects returned by the manager's create.
        associations.forEach(association -> {
            results.add(association);
            errorCollection.addLeft(this.associationManager.create(association));
        });
        return errorCollection.toResult(results);
    }

    /**
     * For a panel whose operation ids are, for example, 3 and 7, this builds two associations (3,
     * panelId) and (7, panelId) and creates each through createAssociation.
     */
    public Either<ErrorCollection, List<DataPanelOperationAssociation>> createAssociationsForDataPanel(LocalJiraDataPanel dataPanel) {
        List<DataPanelOperationAssociation> results = Lists.newArrayList();
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        dataPanel.getOperationsId().forEach(operationId -> {
            DataPanelOperationAssociation association = new DataPanelOperationAssociation(operationId, dataPanel.getId());
            results.add(association);
            errorCollection.addLeft(createAssociation(association));
        });
        return errorCollection.toResult(results);
    }

    /**
     * Deletion runs first and its errors do not stop the re-creation, so the stored links end up
     * matching the panel's current operation ids even when some deletes failed; errors from both
     * steps are merged into one collection.
     */
    public Either<ErrorCollection, List<DataPanelOperationAssociation>> updateAssociationsForDataPanel(LocalJiraDataPanel dataPanel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        Option<ErrorCollection> deleteErrors = deleteAssociationsForDataPanel(dataPanel.getId());
        if(deleteErrors.isDefined()){
            errorCollection.addErrorCollection(deleteErrors.get());
        }
        Either<ErrorCollection, List<DataPanelOperationAssociation>> associations = createAssociationsForDataPanel(dataPanel);
        errorCollection.addLeft(associations);
        // When creation produced an error side, there is no list on the right, so an empty list is
        // handed to toResult instead.
        return errorCollection.toResult(associations.right().getOrElse(Lists.<DataPanelOperationAssociation>newArrayList()));
    }

    public Option<ErrorCollection> deleteAllAssociations() {
        return this.associationManager.deleteAll();
    }

    public Option<ErrorCollection> deleteAssociationsForOperation(Integer operationId) {
        return this.associationManager.delete(associationManager.getAssociationsForOperation(operationId));
    }

    public Option<ErrorCollection> deleteAssociationsForDataPanel(Integer dataPanelId) {
        return this.associationManager.delete(associationManager.getAssociationsForDataPanel(dataPanelId));
    }

    /**
     * Loads every stored association and filters in memory by panel id; ids already on the panel
     * are not cleared first, so calling this twice adds each operation id twice.
     */
    public void setOperationsForDataPanel(LocalJiraDataPanel dataPanel) {
        getAllAssociations().stream().filter(association -> association.getDataPanelId().equals(dataPanel.getId()))
                .forEach(association -> dataPanel.addOperationId(association.getOperationId()));
    }

    public void invalidateCache() {
        this.associationManager.invalidateCache();
    }

    /**
     * Each association found for the panel is fetched again by its database id, and any that
     * getById no longer finds are silently left out of the result.
     */
    public List<DataPanelOperationAssociation> getAssociationsForDataPanel(Integer dataPanelId) {
        List<DataPanelOperationAssociation> results = Lists.newArrayList();
        associationManager.getAssociationsForDataPanel(dataPanelId).forEach(associationAO -> {
            Option<DataPanelOperationAssociation> byId = associationManager.getById(associationAO.getDatabaseID());
            if(byId.isDefined()){
                results.add(byId.get());
            }
        });
        return results;
    }
}
