package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;

import java.util.List;

/**
 * Base dao interface for ActiveObject
 *
 * @param <M>
 *            ExocetEntity
 * @param <E>
 *            ActiveObject
 */
public interface EntityDao<M, E extends CurrentSchema.ExocetSchemaEntity> {

    /**
     * get all the Entity objects
     *
     * @return all the entities of the given type
     */
    List<E> getAll();

    /** Returns the object found using the provided id. */
    E findById(Integer id);

    /**
     * An empty Option means the delete raised no error.
     */
    Option<ErrorCollection> delete(E entity);

    Option<ErrorCollection> delete(Integer id);

    /**
     * Removes every row of the entity's table.
     */
    Option<ErrorCollection> deleteAll();
}
