/*
 * Concrete id-based DAO for entities without a parent, created directly from the column values
 * their mapper produces.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;

/**
 * Top level entity with generated Id
 *
 * @param <M>
 *     Configuration
 * @param <E>
 *     ActiveObject
 */
public class TopLevelEntityDao<M extends ExocetEntity, E extends CurrentSchema.ExocetSchemaEntity> extends AbstractEntityWithIdDao<M, E> {

    public TopLevelEntityDao(ActiveObjects ao, EntityMapper<M, E> mapper) {
        super(ao, mapper);
    }

    public Either<ErrorCollection, E> create(M model) {
        // The created entity is always returned as a right value; errors from ActiveObjects are
        // not caught here and propagate as exceptions.
        return Either.right(this.ao.create(entityType, mapper.toAO(model)));
    }
}
