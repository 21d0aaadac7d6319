/*
 * Base DAO for child entities whose models have no id bound and which point to a parent through a
 * parent id column. Children are found, created and bulk deleted by that column, whose name each
 * subclass supplies. The parent id is written into the creation map, not set through a relation
 * afterwards.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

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
public abstract class AbstractRelationalEntityDao<CM, PM extends ExocetEntity, CE extends CurrentSchema.ExocetSchemaEntity, PE extends CurrentSchema.ExocetSchemaEntity> extends AbstractEntityDao<CM, CE> implements RelationalEntityDao<CM, PM, CE, PE> {

    /**
     * Injected into the field after construction, so it is available only once Spring has wired
     * the bean; it is used only when creation fails.
     */
    @Autowired
    private LogConsumerService logConsumerService;

    public AbstractRelationalEntityDao(ActiveObjects ao, EntityMapper<CM, CE> mapper) {
        super(ao, mapper);
    }

    @Override
    protected Class<CE> getEntityType() {
        // Reads argument 2 of the direct generic superclass, the child entity type, because the
        // parent model comes before it in this class's type parameters.
        return (Class<CE>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[2];
    }

    protected abstract AbstractEntityWithIdDao<PM, PE> getParentDao();

    protected abstract void updateParent(CE childEntity, PE parentEntity);

    protected abstract String getParentIdField();


    @Override
    public List<CE> findByParent(PM parentModel) {
        // Requires a parent with a non-null id, since the id is unboxed to int before the query.
        return asList(findByField(this.getParentIdField(), parentModel.getId().intValue()));
    }

    @Override
    public Either<ErrorCollection, CE> create(PM parent, CM model) {
        Map<String, Object> objectMap = mapper.toAO(model);
        objectMap.put(getParentIdField(), parent.getId());
        try {
            return Either.right(this.ao.create(entityType, objectMap ));
        } catch (Throwable t) {
            logConsumerService.errorLogger().message("Unexpected exception while creating entity %s", entityType.getName()).stack(t).log();
            return ExocetErrorCollection.error(t).toLeft();
        }
    }

    @Override
    public void deleteAllByParent(PM parentModel) {
        this.deleteAllByParentId(parentModel.getId());
    }

    public void deleteAllByParentId(int id) {
        final CE[] toBeDeleted = this.findByField(getParentIdField(), id);
        // Skips the delete call when no child matches the parent id.
        if (toBeDeleted != null && toBeDeleted.length > 0) {
            this.ao.delete(toBeDeleted);
        }
    }
}
