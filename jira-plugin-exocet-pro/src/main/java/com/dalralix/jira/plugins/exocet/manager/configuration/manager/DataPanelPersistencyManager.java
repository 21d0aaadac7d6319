/*
 * Persists local Jira data panels as ordered top-level entities and cascades to three dependents:
 * scores, columns, and the panel's links to operations. Loading returns panels in position order
 * and fills in their scores, columns and linked operations. Create and update write the caller's
 * scores and columns under the stored panel, then sync the operation associations. Deletes remove
 * scores, columns and associations. Every cascading hook runs all of its steps, collects errors
 * into one ExocetErrorCollection and returns it as an Option.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.DataPanelDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationDataPanelAssociationConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class DataPanelPersistencyManager extends AbstractOrderableTopLevelPersistencyManager<LocalJiraDataPanel, CurrentSchema.DataPanelAO> {

    private final DataPanelScorePersistencyManager dataPanelScorePersistencyManager;
    private final DataPanelColumnPersistencyManager dataPanelColumnPersistencyManager;

    /**
     * Held with its concrete type so getAllEntities can call the position-ordered query.
     */
    private final DataPanelDao dataPanelDao;

    /**
     * Creates, updates, reads and deletes the links between data panels and operations; used in
     * every cascading hook.
     */
    private final OperationDataPanelAssociationConfigurationService associationService;

    @Autowired
    public DataPanelPersistencyManager(
            final DataPanelMapper mapper,
            final DataPanelDao dataPanelDao,
            final DataPanelScorePersistencyManager dataPanelScorePersistencyManager,
            final DataPanelColumnPersistencyManager dataPanelColumnPersistencyManager,
            final OperationDataPanelAssociationConfigurationService associationService) {
        super(mapper, dataPanelDao);
        this.dataPanelScorePersistencyManager = dataPanelScorePersistencyManager;
        this.dataPanelColumnPersistencyManager = dataPanelColumnPersistencyManager;
        this.dataPanelDao = dataPanelDao;
        this.associationService = associationService;
    }

    @Override
    public List<CurrentSchema.DataPanelAO> getAllEntities() {
        // Sorted by stored position, so loaded panels follow the configured order.
        return dataPanelDao.getAllOrderedByPosition();
    }

    @Override
    protected void postLoad(final LocalJiraDataPanel model, final CurrentSchema.DataPanelAO entity) {
        dataPanelScorePersistencyManager.setInParent(model);
        dataPanelColumnPersistencyManager.setInParent(model);

        // Runs after scores and columns are attached and fills in the operations linked to this
        // panel.
        associationService.setOperationsForDataPanel(model);
    }

    @Override
    protected Option<ErrorCollection> postCreate(LocalJiraDataPanel initialModel, LocalJiraDataPanel createdModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.addLeft(dataPanelScorePersistencyManager.create(createdModel, initialModel.getScores()));
        errorCollection.addLeft(dataPanelColumnPersistencyManager.create(createdModel, initialModel.getColumns()));

        // The operation IDs live on the caller's initialModel. Copying them onto createdModel
        // before the next line means the association service, which receives only createdModel,
        // gets them.
        createdModel.setOperationsId(initialModel.getOperationsId());
        errorCollection.addLeft(associationService.createAssociationsForDataPanel(createdModel));
        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> postUpdate(LocalJiraDataPanel initialModel, LocalJiraDataPanel updatedModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.addLeft(dataPanelScorePersistencyManager.replaceAll(updatedModel, initialModel.getScores()));
        errorCollection.addLeft(dataPanelColumnPersistencyManager.replaceAll(updatedModel, initialModel.getColumns()));

        // The same copy as in postCreate is needed here, because updateAssociationsForDataPanel is
        // passed only updatedModel.
        updatedModel.setOperationsId(initialModel.getOperationsId());
        errorCollection.addLeft(associationService.updateAssociationsForDataPanel(updatedModel));
        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> prepareDelete(LocalJiraDataPanel model) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(dataPanelScorePersistencyManager.deleteAllByParent(model));
        errorCollection.add(dataPanelColumnPersistencyManager.deleteAllByParent(model));

        // Associations are removed by panel id rather than by model. No step stops the later ones:
        // each result is added, and the next delete still runs.
        errorCollection.add(associationService.deleteAssociationsForDataPanel(model.getId()));
        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> prepareDeleteAll() {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(dataPanelScorePersistencyManager.deleteAll());
        errorCollection.add(dataPanelColumnPersistencyManager.deleteAll());

        // Clears the associations of all panels, alongside removing every score and column.
        errorCollection.add(associationService.deleteAllAssociations());
        return errorCollection.toOption();
    }

    /**
     * Invalidate the model cache
     */
    @Override
    public synchronized void invalidateCache() {
        super.invalidateCache();
    }
}
