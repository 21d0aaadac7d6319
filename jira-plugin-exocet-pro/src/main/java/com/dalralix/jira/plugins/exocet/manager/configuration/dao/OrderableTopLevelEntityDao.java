/*
 * Extends top-level data access with position ordering: rows are read sorted ascending by the POS
 * column, and the next free position is derived from them.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;

import java.util.List;

import net.java.ao.Query;

/**
 * Top level entity ordered by position
 *
 * @param <M>
 *     Configuration
 * @param <E>
 *     ActiveObject
 */
public class OrderableTopLevelEntityDao<M extends ExocetEntity, E extends CurrentSchema.OrderableEntity> extends TopLevelEntityDao<M, E> {


    public OrderableTopLevelEntityDao(ActiveObjects ao, EntityMapper<M, E> mapper) {
        super(ao, mapper);
    }


    /**
     * Returns one more than the highest stored position, or 0 when there are no rows; for
     * positions 0, 1 and 4 it returns 5.
     */
    protected int getMaxPosition() {
        final List<E> allOrderedByPosition = this.getAllOrderedByPosition();
        if (allOrderedByPosition == null || allOrderedByPosition.size() == 0) {
            return 0;
        }
        return (allOrderedByPosition.get(allOrderedByPosition.size() - 1)).getPosition() + 1;
    }


    public List<E> getAllOrderedByPosition() {
        // The database does the sorting on the POS column.
        return asList(ao.find(entityType, Query.select().order("POS ASC")));
    }


}
