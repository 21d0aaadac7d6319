/*
 * Reorders top-level entities that store a position. Each move loads all entities by position and
 * changes the order of that list in memory. It then writes positions 0 to n-1 back to every row
 * and clears the inherited model cache. Null, unknown or identical ids turn a move into a no-op
 * that reports no error.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.OrderableTopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.EntityMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;

import java.util.List;

/**
 * Abstract persistency manager adding some functionalities regarding orderable entities (moving)<br/>
 * This implementation keeps the dao of the current entity
 *
 * @param <M> Model to be supplied
 * @param <E> ActiveObject to load/save from database
 */
public abstract class AbstractOrderableTopLevelPersistencyManager<M extends ExocetEntity, E extends CurrentSchema.OrderableEntity>
        extends AbstractTopLevelPersistencyManager<M, E> {

    /**
     * The same dao as the parent's, kept with its orderable type so getAllOrderedByPosition can be
     * called.
     */
    private final OrderableTopLevelEntityDao<M, E> orderableDao;

    protected AbstractOrderableTopLevelPersistencyManager(EntityMapper<M, E> mapper, OrderableTopLevelEntityDao<M, E> dao) {
        super(mapper, dao);
        orderableDao = dao;
    }

    @Override
    public E findById(final List<E> entities, Integer id) {
        for (E entity : entities) {
            if (entity.getDatabaseID() == id)
                return entity;
        }
        return null;
    }

    public Option<ErrorCollection> moveAfter(Integer id, Integer referenceId) {
        // Missing ids, or moving an item after itself, leave the order unchanged.
        if (id == null || referenceId == null || id.intValue() == referenceId.intValue())
            return Option.none();

        final List<E> result = Lists.newArrayList(orderableDao.getAllOrderedByPosition());
        final E itemToMove = findById(result, id);
        final E referenceItem = findById(result, referenceId);

        if (itemToMove == null || referenceItem == null) {
            return Option.none();
        }

        // The item is removed before indexOf, so the index is taken from the list without it. For
        // example, [A,B,C,D] with A moved after C becomes [B,C,D], C is at 1, and A goes in at 2,
        // giving [B,C,A,D].
        result.remove(itemToMove);
        int referenceIndex = result.indexOf(referenceItem);
        result.add(referenceIndex + 1, itemToMove);

        return savePositions(result);
    }

    private Option<ErrorCollection> savePositions(List<E> result) {
        // Every item is renumbered from 0 and saved, so positions end up dense even if they had
        // gaps before. The cache is then dropped so later reads see the new order.
        int position = 0;
        for (E items : result) {
            items.setPosition(position++);
            items.save();
        }

        invalidateCache();
        return Option.none();
    }

    public Option<ErrorCollection> moveToFirst(Integer id) {
        if (id == null)
            return Option.none();

        // Same flow as moveAfter, but the item is placed at index 0; a null or unknown id is a
        // no-op.
        final List<E> result = Lists.newArrayList(orderableDao.getAllOrderedByPosition());
        final E itemToMove = findById(result, id);

        if (itemToMove == null)
            return Option.none();

        result.remove(itemToMove);
        result.add(0, itemToMove);
        return savePositions(result);
    }
}
