/*
 * Adds a lazily filled cache of all models to the base manager. The first read maps every entity
 * from the dao and keeps the list until a write clears it. Create, update and every delete clear
 * the cache after the dao call, whether it succeeded or failed. Lookups by id are served from that
 * cache. Writes and most reads synchronize on the manager instance, which guards the cache field.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.TopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

/**
 * Base manager for top level entities, caching the loaded models
 *
 * @param <M> Model to be supplied
 * @param <E> ActiveObject to load/save from database
 */
public abstract class AbstractTopLevelPersistencyManager<M extends ExocetEntity, E extends CurrentSchema.ExocetSchemaEntity>
        extends AbstractPersistencyManager<M, E> {

    /**
     * The same dao as the parent's, typed to reach create, update and findByFieldList.
     */
    protected final TopLevelEntityDao<M, E> topLevelDao;

    /**
     * Null means not loaded; the next read fills it.
     */
    private List<M> cachedEntities;

    protected AbstractTopLevelPersistencyManager(EntityMapper<M, E> mapper, TopLevelEntityDao<M, E> dao) {
        super(mapper, dao);
        topLevelDao = dao;
    }

    /**
     * Save a list of models into database
     *
     * @param models Model to save into database
     */
    public synchronized Either<ErrorCollection, List<M>> createAll(List<M> models) {
        final List<M> result = Lists.newArrayList();
        // A null list is returned as a right value holding null, not an empty list.
        if (models == null) {
            return Either.right(models);
        }

        // Models are created one at a time, and the loop stops at the first failure. Models
        // created before the failure are not removed here.
        for (M model : models) {
            final Either<ErrorCollection, M> createResult = create(model);
            if (createResult.isRight())
                result.add(createResult.right().get());
            else {
                invalidateCache();
                return Either.left(createResult.left().get());
            }
        }
        invalidateCache();
        return Either.right(result);
    }

    protected synchronized void invalidateCache() {
        cachedEntities = null;
    }

    private synchronized List<M> getFromCache() {
        // Loads through the base getAll, which maps each entity and runs postLoad. The same list
        // is handed to every caller until the cache is invalidated.
        if (cachedEntities == null)
            cachedEntities = super.getAll();

        return cachedEntities;
    }

    private Option<M> findByIdInCache(Integer id) {
        if (id == null)
            return Option.none();

        for (M model : getFromCache()) {
            // Compares with equals so Integer ids match by value; a null id finds nothing.
            if (id.equals(model.getId()))
                return Option.some(model);
        }
        return Option.none();
    }

    /**
     * Save a model into database
     *
     * @param model Model to save into database
     */
    public synchronized Either<ErrorCollection, M> create(M model) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // The dao result is mapped to a model; on failure its errors are returned unchanged.
        final Either<ErrorCollection, M> creationResult = toModel(topLevelDao.create(model), mapper);
        errorCollection.addLeft(creationResult);
        if (creationResult.isRight()) {
            M m = creationResult.right().get();
            // postCreate errors are added to the collection, and toResult builds the final result
            // from m and those errors.
            errorCollection.add(postCreate(model, m));
            invalidateCache();
            return errorCollection.toResult(m);
        } else {
            invalidateCache();
            return creationResult;
        }
    }

    /**
     * Saves an existing model in database
     *
     * @param model Model to be updated in database
     */
    public synchronized Either<ErrorCollection, M> update(M model) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        final Either<ErrorCollection, M> updateResult = toModel(topLevelDao.update(model), mapper);

        errorCollection.addLeft(updateResult);

        if (updateResult.isRight()) {
            M m = updateResult.right().get();
            // Same pattern as create, with postUpdate errors added to the collection.
            errorCollection.add(postUpdate(model, m));
            invalidateCache();
            return errorCollection.toResult(m);
        }
        invalidateCache();
        return updateResult;
    }

    @Override
    public synchronized Option<ErrorCollection> delete(List<E> entities) {
        // The base delete stops at the first failing entity; the cache is cleared whatever the
        // outcome.
        Option<ErrorCollection> result = super.delete(entities);
        invalidateCache();
        return result;
    }

    @Override
    public synchronized Option<ErrorCollection> delete(Integer id) {
        Option<ErrorCollection> result = super.delete(id);
        invalidateCache();
        return result;
    }

    @Override
    public synchronized Option<ErrorCollection> deleteAll() {
        Option<ErrorCollection> result = super.deleteAll();
        invalidateCache();
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<M> getAll() {
        // Served from the cache, not from the dao.
        return getFromCache();
    }

    @Override
    public synchronized Option<M> getById(Integer id) {
        // Served from the cache, so the base delete by id, which calls getById, also checks for
        // existence against the cache.
        return findByIdInCache(id);
    }

    protected E findById(final List<E> entities, Integer id) {
        for (E entity : entities) {
            // Linear scan returning null when absent; the orderable subclass relies on it to
            // locate entities by database id.
            if (entity.getDatabaseID() == id)
                return entity;
        }
        return null;
    }

    protected List<E> findByField(String fieldName, Object value) {
        // Queries the dao directly, bypassing the cache.
        return topLevelDao.findByFieldList(fieldName, value);
    }
}
