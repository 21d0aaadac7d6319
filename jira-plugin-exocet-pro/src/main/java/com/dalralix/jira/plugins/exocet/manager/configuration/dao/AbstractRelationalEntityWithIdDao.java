/*
 * Base DAO for child entities that carry their own id and belong to a parent. A child is first
 * created from its model alone. The parent row is then looked up through the parent DAO and
 * attached by the subclass's updateParent hook before the child is saved. Lookups and bulk deletes
 * by parent use the parent id column that the subclass names.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Dao for two linked level of entity
 *
 * @param <CM>
 *     Child configuration
 * @param <PM>
 *     Parent Configuration
 * @param <CE>
 *     Child ActiveObject
 * @param <PE>
 *     Parent ActiveObject
 */
public abstract class AbstractRelationalEntityWithIdDao<CM extends ExocetEntity, PM extends ExocetEntity, CE extends CurrentSchema.ExocetSchemaEntity, PE extends CurrentSchema.ExocetSchemaEntity> extends AbstractEntityWithIdDao<CM, CE> implements RelationalEntityDao<CM, PM, CE, PE> {


    public AbstractRelationalEntityWithIdDao(ActiveObjects ao, EntityMapper<CM, CE> mapper) {
        super(ao, mapper);
    }

    @Override
    protected Class<CE> getEntityType() {
        // The inherited version would read argument 1, which is the parent model here, so this
        // override reads argument 2, the child entity type.
        return (Class<CE>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[2];
    }

    protected abstract AbstractEntityWithIdDao<PM, PE> getParentDao();

    protected abstract void updateParent(CE childEntity, PE parentEntity);

    protected abstract String getParentIdField();


    @Override
    public List<CE> findByParent(PM parentModel) {
        return asList(findByField(this.getParentIdField(), parentModel.getId().intValue()));
    }

    public Either<ErrorCollection, CE> create(PM parent, CM model) {
        final Either<ErrorCollection, CE> result = super.create(model);
        if (result.isLeft()) {
            return Either.left(result.left().get());
        }
        final CE childEntity = result.right().get();
        final PE parentEntity = getParentDao().findEntity(parent);
        // A parent that cannot be found yields a left error naming the parent model class and its
        // id, and the child is not linked.
        if (parentEntity == null) {
            return ExocetErrorCollection.error("Missing parent entity(" + parent.getClass().getName() + ") configuration " + parent.getId()).toLeft();
        }
        // The save after the hook writes whatever relation the hook set on the child.
        updateParent(childEntity, parentEntity);
        childEntity.save();
        return Either.right(childEntity);
    }


    public void deleteAllByParent(PM parentModel) {
        this.deleteAllByParentId(parentModel.getId());
    }

    public void deleteAllByParentId(Integer id) {
        final CE[] toBeDeleted = this.findByField(getParentIdField(), id);
        if (toBeDeleted != null && toBeDeleted.length > 0) {
            this.ao.delete(toBeDeleted);
        }
    }
}
