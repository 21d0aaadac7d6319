/*
 * Generic ActiveObjects data access for one entity type: finders, counts, creation from a model
 * through the mapper, update and deletion. The constructor resolves the entity class once through
 * the subclass's getEntityType, and every query shares it. Creation and update return an Either
 * whose right side holds the entity, and the delete methods here return an empty Option.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;

import java.util.Arrays;
import java.util.List;

import net.java.ao.Query;
import net.java.ao.RawEntity;

/**
 * Generic dao for one level entity
 *
 * @param <M>
 *            Configuration
 * @param <E>
 *            ActiveObject
 */
public abstract class AbstractEntityDao<M, E extends CurrentSchema.ExocetSchemaEntity> implements EntityDao<M, E> {


    /** The ao. */
    protected final ActiveObjects ao;
    protected final EntityMapper<M, E> mapper;
    protected Class<E> entityType;

    public AbstractEntityDao(ActiveObjects ao,  EntityMapper<M, E> mapper) {
        this.ao = ao;
        this.mapper = mapper;
        // Called from the constructor, so subclass implementations run before the subclass's own
        // fields are set and must not rely on them.
        this.entityType = getEntityType();
    }

    abstract protected Class<E> getEntityType();



    /**
     * The field name goes directly into the where clause and only the value is bound as a
     * parameter, so fieldName must be an actual column name.
     */
    public E[] findByField(String fieldName, Object value) {
        return this.ao.find(this.entityType, Query.select().where(fieldName + " = ?", value));
    }

    public List<E> findByFieldList(String fieldName, Object value) {
        return Lists.newArrayList(this.ao.find(this.entityType, Query.select().where(fieldName + " = ?", value)));
    }

    public int countByField(String fieldName, Object value) {
        return this.ao.count(this.entityType, Query.select().where(fieldName + " = ?", value));
    }

    /**
     * Returns the first element, or null when the array is null or empty; any further elements are
     * ignored.
     */
    public E single(E[] objects) {
        if (objects == null || objects.length == 0)
            return null;
        return objects[0];
    }

    public E single(List<E> entities) {
        if (entities == null || entities.size() == 0)
            return null;
        return entities.get(0);
    }

    /** {@inheritDoc} */
    @Override
    public E findById(Integer id) {
        return this.ao.get(this.entityType, id);
    }

    public Either<ErrorCollection, E> create(M model) {
        return Either.right(this.ao.create(entityType, mapper.toAO(model)));
    }

    public Either<ErrorCollection, E> updateEntity(M model, E entity) {
        // The mapper copies model values onto the entity in memory; save then writes them, and
        // without it the changes would be lost.
        this.mapper.updateEntity(model, entity);
        entity.save();
        return Either.right(entity);
    }

    /** {@inheritDoc} */
    @Override
    public List<E> getAll() {
        return asList(ao.find(entityType));
    }

    /**
     * Rebuilds the Either so that a result typed with subtype T can be returned as one typed with
     * its supertype S. Left errors are kept unchanged.
     */
    protected <T extends S, S> Either<ErrorCollection, S> adapt(final Either<ErrorCollection, ? extends T> result) {
        if (result.isLeft()) {
            return Either.left(result.left().get());
        } else {
            return Either.right(result.right().get());
        }
    }

    /**
     * Null becomes an empty modifiable list; otherwise the result is a fixed-size view over the
     * array, so callers cannot add or remove elements.
     */
    protected List<E> asList(E[] array) {
        if (array == null) {
            return Lists.newArrayList();
        }
        return Arrays.asList(array);
    }

    @Override
    public Option<ErrorCollection> delete(E object) {
        if (object == null) {
            return Option.none();
        }
        ao.delete(new RawEntity[]{object});
        return Option.none();
    }

    @Override
    public Option<ErrorCollection> delete(Integer id) {
        return delete(findById(id));
    }

    public int count(){
        return ao.count(this.entityType);
    }

    @Override
    public Option<ErrorCollection> deleteAll() {
        // No criteria and no parameters are passed, so the delete is not narrowed to particular
        // rows.
        ao.deleteWithSQL(this.entityType, null, new Object[]{});
        return Option.none();
    }
}
