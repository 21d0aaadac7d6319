/*
 * Persists operations together with their owned parts: label definitions, activation
 * configuration, target and data panel associations. Loading reads operations by position and
 * attaches the three child kinds. Create and update write each child kind from the incoming model
 * under the stored operation, and the delete paths clear children and associations. Every child
 * call runs even when an earlier one fails, and their errors are merged into one
 * ExocetErrorCollection returned as an Option. getActiveOperations and getByReferenceId scan the
 * loaded list in memory.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.OperationDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.OperationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationDataPanelAssociationConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class OperationsPersistencyManager extends AbstractOrderableTopLevelPersistencyManager<Operation, CurrentSchema.OperationAO> {

    private final LabelDefinitionPersistencyManager labelDefinitionPersistencyManager;
    private final ActivationPersistencyManager activationPersistencyManager;
    private final TargetPersistencyManager targetPersistencyManager;
    /**
     * Kept separately from the base class so the position-ordered query can be called.
     */
    private final OperationDao operationDao;
    private final OperationDataPanelAssociationConfigurationService associationService;

    @Autowired
    public OperationsPersistencyManager(OperationMapper operationMapper,
                                        LabelDefinitionPersistencyManager labelDefinitionPersistencyManager,
                                        ActivationPersistencyManager activationPersistencyManager,
                                        TargetPersistencyManager targetPersistencyManager,
                                        OperationDao operationDao, OperationDataPanelAssociationConfigurationService associationService) {
        super(operationMapper, operationDao);
        this.labelDefinitionPersistencyManager = labelDefinitionPersistencyManager;
        this.activationPersistencyManager = activationPersistencyManager;
        this.targetPersistencyManager = targetPersistencyManager;
        this.operationDao = operationDao;
        this.associationService = associationService;
    }

    @Override
    public List<CurrentSchema.OperationAO> getAllEntities() {
        // Replaces the default entity listing so operations come back ordered by position.
        return operationDao.getAllOrderedByPosition();
    }

    @Override
    protected void postLoad(Operation operation, CurrentSchema.OperationAO entity) {
        // Each child manager fills in its own part of the loaded operation.
        labelDefinitionPersistencyManager.setInParent(operation);
        activationPersistencyManager.setInParent(operation);
        targetPersistencyManager.setInParent(operation);
    }

    @Override
    protected Option<ErrorCollection> postCreate(Operation initialModel, Operation createdModel) {
        // A new collection is made for each call. Each Either result goes to addLeft, so a failure
        // in one child kind does not stop the others from being created.
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        errorCollection.addLeft(labelDefinitionPersistencyManager.create(createdModel, initialModel.getLabelDefinitions()));
        errorCollection.addLeft(activationPersistencyManager.create(createdModel, initialModel.getActivationConfiguration()));
        // Target and activation are single values, passed as the children to create.
        errorCollection.addLeft(targetPersistencyManager.create(createdModel, initialModel.getTarget()));

        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> postUpdate(Operation initialModel, Operation updatedModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        // Each child kind is fully replaced from the incoming model, not merged.
        errorCollection.addLeft(labelDefinitionPersistencyManager.replaceAll(updatedModel, initialModel.getLabelDefinitions()));
        errorCollection.addLeft(activationPersistencyManager.replaceAll(updatedModel, initialModel.getActivationConfiguration()));
        errorCollection.addLeft(targetPersistencyManager.replaceAll(updatedModel, initialModel.getTarget()));

        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> prepareDelete(Operation operation) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        // These results are Options, so add is used instead of addLeft.
        errorCollection.add(labelDefinitionPersistencyManager.deleteAllByParent(operation));
        errorCollection.add(activationPersistencyManager.deleteAllByParent(operation));
        errorCollection.add(targetPersistencyManager.deleteAllByParent(operation));
        // Associations are removed by the operation id through the association service, not
        // through a child manager.
        errorCollection.add(associationService.deleteAssociationsForOperation(operation.getId()));

        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> prepareDeleteAll() {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        errorCollection.add(labelDefinitionPersistencyManager.deleteAll());
        errorCollection.add(activationPersistencyManager.deleteAll());
        errorCollection.add(targetPersistencyManager.deleteAll());
        // Clears every association as well, matching the removal of all operations.
        errorCollection.add(associationService.deleteAllAssociations());

        return errorCollection.toOption();
    }

    public List<Operation> getActiveOperations() {
        List<Operation> active = Lists.newArrayList();
        // Keeps load order, which is by position. An operation counts as active when its
        // activation configuration says it is.
        List<Operation> all = getAll();
        for (Operation operation : all) {
            if (operation.getActivationConfiguration().isActive()) {
                active.add(operation);
            }
        }

        return active;
    }

    public Option<Operation> getByReferenceId(Integer referenceId) {
        List<Operation> all = getAll();
        for (Operation operation : all) {
            // The first match wins; a null argument never matches, so the result is none.
            if (operation.getReferenceId().equals(referenceId)) {
                return Option.some(operation);
            }
        }

        return Option.none();
    }

    @Override
    public synchronized void invalidateCache() {
        // Overridden only to add synchronized, so invalidation on one instance does not overlap.
        super.invalidateCache();
    }

}
