package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.RelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;

import java.util.List;

/**
 * An abstract Persistency manager, providing more functionalities for models with a parent.<br/>
 * This implementation keeps the relational dao of the child entity
 *
 * @param <M>  Model to be supplied
 * @param <E>  ActiveObject to load/save from database
 * @param <PM> Model of the parent element, extending ExocetEntity as it must have an ID
 * @param <PE> Entity of the parent element, extending ExocetSchemaEntity
 */
public abstract class AbstractChildEntityPersistencyManager<M, E extends CurrentSchema.ExocetSchemaEntity, PM extends ExocetEntity, PE extends CurrentSchema.ExocetSchemaEntity>
        extends AbstractPersistencyManager<M, E> {
    protected final RelationalEntityDao<M, PM, E, PE> relationalDao;

    public AbstractChildEntityPersistencyManager(EntityMapper<M, E> mapper, RelationalEntityDao<M, PM, E, PE> dao) {
        super(mapper, dao);
        relationalDao = dao;
    }

    /**
     * Find a list of models by parent
     *
     * @param parentModel parent model
     * @return A list of models, may be empty
     */
    public List<M> getAllByParent(PM parentModel) {
        // Entities keep the order returned by the relational dao, and postLoad runs on each mapped
        // model.
        final List<E> entitiesByParent = getEntitiesByParent(parentModel);
        final List<M> models = Lists.newArrayList();
        for (E entity : entitiesByParent) {
            M model = mapper.toModel(entity);
            postLoad(model, entity);
            models.add(model);
        }

        return models;
    }

    protected List<E> getEntitiesByParent(PM parentMode) {
        return relationalDao.findByParent(parentMode);
    }

    /**
     * Load the list of children of the parent and set them in it.
     *
     * @param parentModel Model parent
     */
    public void setInParent(PM parentModel) {
        setInParent(parentModel, getAllByParent(parentModel));
    }

    /**
     * Set the given children in parent.
     * It is the subclass' responsibility to implement
     * the adding in parent.
     *
     * @param parentModel Model parent
     * @param childModels List of child models
     */
    public abstract void setInParent(PM parentModel, List<M> childModels);

    /**
     * Add the child model in the parent
     *
     * @param parentModel Model of the parent
     * @param childModel  Model to add in parent
     */
    public abstract void addToParent(PM parentModel, M childModel);

    /**
     * Save a child model into database
     *
     * @param parentModel Parent of the model to save
     * @param childModel  Model to save into database
     */
    protected Either<ErrorCollection, M> create(PM parentModel, M childModel) {
        // On a dao failure nothing else runs and the parent is left unchanged.
        final Either<ErrorCollection, E> result = relationalDao.create(parentModel, childModel);
        if (result.isLeft())
            return Either.left(result.left().get());

        M model = mapper.toModel(result.right().get());

        // postCreate receives both the caller's model and the one mapped from the stored entity;
        // its errors stop before addToParent, but the row stays created.
        final Option<ErrorCollection> errorCollections = postCreate(childModel, model);
        if (errorCollections.isDefined())
            return Either.left(errorCollections.get());


        // The parent receives the caller's childModel, while the caller gets back the model mapped
        // from the database.
        addToParent(parentModel, childModel);
        return Either.right(model);
    }

    protected Either<ErrorCollection, List<M>> create(final PM createdModel, final List<M> childModels) {
        final List<M> createdChildren = Lists.newArrayList();
        // A null list creates nothing and returns an empty list.
        if (childModels == null) {
            return Either.right(createdChildren);
        }

        for (M childModel : childModels) {
            // Stops at the first failure; children created before it stay saved and are not in the
            // returned error.
            final Either<ErrorCollection, M> result = create(createdModel, childModel);
            if (result.isLeft())
                return Either.left(result.left().get());

            createdChildren.add(result.right().get());
        }
        return Either.right(createdChildren);
    }

    /**
     * Update a list of childModels by deleting all childModel and recreate them
     *
     * @param updatedModel Model that will be updated
     * @param childModels  New value of model to be updated
     */
    public Either<ErrorCollection, List<M>> replaceAll(final PM updatedModel, final List<M> childModels) {
        // Deletion runs first; if it fails nothing is created. If creation then fails, the old
        // children are already gone.
        final Option<ErrorCollection> errorCollections = deleteAllByParent(updatedModel);
        if (errorCollections.isDefined())
            return Either.left(errorCollections.get());

        return create(updatedModel, childModels);
    }

    /**
     * Update a list of childModels by deleting all childModel and recreate them.
     * <p/>
     * This is a convenience method when a parent has a one-to-one relationship with a child entity
     *
     * @param updatedModel Model that will be updated
     * @param childModel   New value of model to be updated
     */
    public Either<ErrorCollection, M> replaceAll(final PM updatedModel, final M childModel) {
        // Same order as the list version: delete every existing child, then create this single
        // one.
        final Option<ErrorCollection> errorCollections = deleteAllByParent(updatedModel);
        if (errorCollections.isDefined())
            return Either.left(errorCollections.get());

        return create(updatedModel, childModel);
    }

    /**
     * Delete all entities for the given model.
     *
     * If the entity has children, they must be deleted before their parents.
     *
     * @param parent Parent of the entities to be deleted
     * @return None if everything ran properly, the list of errors if any
     */
    public Option<ErrorCollection> deleteAllByParent(PM parent) {
        // Stops at the first error, as delete does, so earlier children may already be deleted.
        return delete(getEntitiesByParent(parent));
    }
}
