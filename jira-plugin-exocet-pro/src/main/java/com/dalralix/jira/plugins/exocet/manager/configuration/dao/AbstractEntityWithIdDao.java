/*
 * Adds id-based lookup, update and entity-type resolution for DAOs whose models carry an integer
 * id. The entity class is read from the second type argument of the concrete class's direct
 * generic superclass. Update fetches the stored row by the model's id before delegating to
 * updateEntity.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.lang.reflect.ParameterizedType;

public abstract class AbstractEntityWithIdDao<M extends ExocetEntity, E extends CurrentSchema.ExocetSchemaEntity> extends AbstractEntityDao<M, E> {

    public AbstractEntityWithIdDao(ActiveObjects ao, EntityMapper<M, E> mapper) {
        super(ao, mapper);
    }

    /**
     * Returns the key identifying the entity of the given model
     *
     * @param model
     * @return the model id
     */
    public Integer getKey(M model) {
        return model.getId();
    }

    public E findEntity(M model) {
        return findById(model.getId());
    }

    @Override
    protected Class<E> getEntityType() {
        // Works only when the concrete DAO directly extends a generic DAO with concrete type
        // arguments; for DataPanelOperationAssociationDao, argument 1 is
        // DataPanelOperationAssociationAO.
        return (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    public Either<ErrorCollection, E> create(M model) {
        return Either.right(this.ao.create(this.entityType, mapper.toAO(model)));
    }


    public Either<ErrorCollection, E> update(M model) {
        E entity = findEntity(model);
        // A row that no longer exists yields a left error naming the entity class and the id,
        // instead of an exception.
        if (entity == null) {
            return ExocetErrorCollection.error("Missing entity " + entityType.getSimpleName() + " with id " + getKey(model)).toLeft();
        }
        return super.updateEntity(model, entity);
    }

    @Override
    public Option<ErrorCollection> delete(Integer id) {
        return delete(findById(id));
    }
}
