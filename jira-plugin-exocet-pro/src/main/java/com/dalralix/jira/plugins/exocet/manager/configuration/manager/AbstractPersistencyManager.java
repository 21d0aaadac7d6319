package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.EntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;

import java.util.List;

/**
 * Base manager for the interaction between Models and their Active Objects representation.
 * <p/>
 * This class is here in order to clarify what is a Model and what is an Active Object representation.
 * Its role is to save, update or delete Model from Active Object.
 * <p/>
 * <b>Design Notes : </b>
 * This class suppose that the ID of the active object is the key used to select a model
 *
 * @param <M> Model of exocet managing into this Manager
 * @param <A> Active Object corresponding to the model
 */
public abstract class AbstractPersistencyManager<M, A extends CurrentSchema.ExocetSchemaEntity> {

    protected final EntityMapper<M, A> mapper;
    protected final EntityDao<M, A> dao;

    protected AbstractPersistencyManager(EntityMapper<M, A> mapper, EntityDao<M, A> dao) {
        this.mapper = mapper;
        this.dao = dao;
    }

    protected Option<ErrorCollection> toOption(final Either<ErrorCollection, ?> result) {
        // Left becomes some with the errors; right becomes none, discarding the value.
        if (result.isLeft())
            return Option.some(result.left().get());
        return Option.none();
    }

    protected <T> T valueOrNull(final Either<ErrorCollection, T> result) {
        // Null on a left; the errors are dropped.
        if (result.isRight())
            return result.right().get();
        return null;
    }

    protected <E extends CurrentSchema.ExocetSchemaEntity, M> Either<ErrorCollection, M> toModel(final Either<ErrorCollection, E> result, EntityMapper<M, E> entityMapper) {
        if (result.isLeft())
            return Either.left(result.left().get());
        return Either.right(entityMapper.toModel(result.right().get()));
    }

    protected <E extends CurrentSchema.ExocetSchemaEntity, M> Option<M> toModel(final Option<E> result, EntityMapper<M, E> entityMapper) {
        if (result.isEmpty()) return Option.none();
        return Option.some(entityMapper.toModel(result.get()));
    }

    protected <E extends CurrentSchema.ExocetSchemaEntity, M> Option<M> toModel(final E result, EntityMapper<M, E> entityMapper) {
        // A null entity, for example from a failed findById, gives none instead of mapping null.
        if (result == null) return Option.none();
        return Option.some(entityMapper.toModel(result));
    }

    /**
     * Get all models
     */
    @SuppressWarnings("unchecked")
    public List<M> getAll() {
        final List<A> allEntities = getAllEntities();

        final List<M> models = Lists.newArrayList();
        for (A entity : allEntities) {
            M model = mapper.toModel(entity);
            postLoad(model, entity);
            models.add(model);
        }

        return models;
    }

    protected List<A> getAllEntities() {
        return dao.getAll();
    }

    /**
     * Get a model by ID
     */
    public Option<M> getById(Integer id) {
        A byId = dao.findById(id);
        Option<M> modelResult = toModel(byId, mapper);
        if (modelResult.isDefined()) {
            // postLoad runs only when an entity was found.
            postLoad(modelResult.get(), byId);
        }
        return modelResult;
    }

    /**
     * Delete all Models with their children
     *
     * @return None if everything ran properly, the list of errors if any
     */
    public Option<ErrorCollection> deleteAll() {
        // Errors from prepareDeleteAll stop before any row is deleted.
        final Option<ErrorCollection> result = prepareDeleteAll();
        if (result.isDefined())
            return result;

        return dao.deleteAll();
    }

    /**
     * Delete the given entities
     *
     * @return None if everything ran properly, the first errors encountered if any
     */
    public Option<ErrorCollection> delete(List<A> entities) {
        for (A entity : entities) {
            // prepareDelete runs on each model before its row is removed; the first error ends the
            // loop, and entities deleted before it stay deleted.
            final Option<ErrorCollection> errorCollections = prepareDelete(mapper.toModel(entity));
            if (errorCollections.isDefined())
                return errorCollections;
            final Option<ErrorCollection> delete = dao.delete(entity);
            if (delete.isDefined())
                return delete;

        }

        return Option.none();
    }

    /**
     * Delete a model & his children by ID
     *
     * @return None if everything ran properly, the list of errors if any
     */
    public Option<ErrorCollection> delete(Integer id) {
        Option<M> modelById = getById(id);
        // A missing id counts as success.
        if (modelById.isEmpty())
            // Already deleted/Doesn't exist
            return Option.none();

        final Option<ErrorCollection> errorCollections = prepareDelete(modelById.get());
        if (errorCollections.isDefined())
            return errorCollections;
        return dao.delete(id);
    }

    /**
     * Additional operations to perform once a model have been loaded
     */
    protected void postLoad(M model, A entity) {
    }

    /**
     * Operations to do after creation.
     * It is the responsibility of the manager's children
     * to override this method to perform additional operations.
     *
     * @param initialModel Model given for creation
     * @param createdModel Model as created in database
     * @return None if everything ran properly, the list of errors if any
     */
    protected Option<ErrorCollection> postCreate(M initialModel, M createdModel) {
        // Default does nothing and reports no error.
        return Option.none();
    }

    protected Option<ErrorCollection> postUpdate(M initialModel, M updatedModel) {
        return Option.none();
    }

    /**
     * Operations to do before deleting an entity
     *
     * @param m Model to be deleted
     */
    protected Option<ErrorCollection> prepareDelete(M m) {
        return Option.none();
    }

    /**
     * Operations to do before deleting all the entities
     */
    protected Option<ErrorCollection> prepareDeleteAll() {
        return Option.none();
    }
}
