/*
 * Persists Confluence data panels as ordered top-level entities and cascades each operation to
 * their columns via ConfluenceDataPanelColumnPersistencyManager. Loading reads panels in position
 * order and attaches their columns. Creating and updating write the caller's column list under the
 * stored panel. Deleting one panel or all of them goes through the column manager's deletes. Each
 * cascading hook gathers the column manager's result into an ExocetErrorCollection and returns it
 * as an Option.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.confluence.ConfluenceDataPanelDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ConfluenceDataPanelMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class ConfluenceDataPanelPersistencyManager extends AbstractOrderableTopLevelPersistencyManager<ConfluenceDataPanel, CurrentSchema.ConfluenceDataPanelAO> {

    private final ConfluenceDataPanelColumnPersistencyManager dataPanelColumnPersistencyManager;
    /**
     * Kept with its concrete type, in addition to being passed to the base constructor, because
     * getAllEntities needs getAllOrderedByPosition.
     */
    private final ConfluenceDataPanelDao dataPanelDao;

    @Autowired
    public ConfluenceDataPanelPersistencyManager(
            final ConfluenceDataPanelMapper mapper,
            final ConfluenceDataPanelDao dataPanelDao,
            final ConfluenceDataPanelColumnPersistencyManager dataPanelColumnPersistencyManager) {
        super(mapper, dataPanelDao);
        this.dataPanelColumnPersistencyManager = dataPanelColumnPersistencyManager;
        this.dataPanelDao = dataPanelDao;
    }

    @Override
    protected List<CurrentSchema.ConfluenceDataPanelAO> getAllEntities() {
        // Panels come back sorted by their stored position, so loaded panels follow the configured
        // order.
        return dataPanelDao.getAllOrderedByPosition();
    }

    @Override
    protected void postLoad(final ConfluenceDataPanel model, final CurrentSchema.ConfluenceDataPanelAO entity) {
        dataPanelColumnPersistencyManager.setInParent(model);
    }

    @Override
    protected Option<ErrorCollection> postCreate(ConfluenceDataPanel initialModel, ConfluenceDataPanel createdModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.addLeft(dataPanelColumnPersistencyManager.create(createdModel, initialModel.getColumns()));
        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> postUpdate(ConfluenceDataPanel initialModel, ConfluenceDataPanel updatedModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // replaceAll is given the columns from initialModel, the caller's version, with
        // updatedModel as their parent. The submitted column list is what is written for this
        // panel.
        errorCollection.addLeft(dataPanelColumnPersistencyManager.replaceAll(updatedModel, initialModel.getColumns()));
        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> prepareDelete(ConfluenceDataPanel model) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Delete results are collected with add, while create and replaceAll results go through
        // addLeft, following the kind of value each column-manager call returns.
        errorCollection.add(dataPanelColumnPersistencyManager.deleteAllByParent(model));
        return errorCollection.toOption();
    }

    @Override
    protected Option<ErrorCollection> prepareDeleteAll() {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(dataPanelColumnPersistencyManager.deleteAll());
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
