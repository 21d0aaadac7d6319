/*
 * Says which entities an event concerns: either every entity of its kind, flagged by isAll with no
 * ids, or an explicit list of ids. Its factories build it from a single id, a single entity or a
 * list of entities, and isEmpty reports when neither applies.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntity;

import java.util.List;

public class EventEntityInfo {
    private final boolean isAll;
    private final List<Integer> entityIds;

    /**
     * Passing false gives neither the all flag nor any ids, so isEmpty() is true.
     */
    public EventEntityInfo(final boolean isAllEntities) {
        this.entityIds = Lists.newArrayList();
        this.isAll = isAllEntities;
    }
    public EventEntityInfo(final List<Integer> entityIds) {
        // Copies the caller's list, so later changes to that list do not reach the event.
        this.entityIds = Lists.newArrayList(entityIds);
        this.isAll = false;
    }

    public static EventEntityInfo all() {
        return new EventEntityInfo(true);
    }

    public static EventEntityInfo withId(final Integer entityId) {
        return new EventEntityInfo(Lists.newArrayList(entityId));
    }

    public static EventEntityInfo withEntity(final ExocetEntity entity) {
        return withId(entity.getId());
    }

    public static EventEntityInfo withEntities(final List<? extends ExocetEntity> entities) {
        return new EventEntityInfo(toId(entities));
    }

    private static List<Integer> toId(final List<? extends ExocetEntity> entities) {
        final List<Integer> ids = Lists.newArrayList();
        for(final ExocetEntity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    public boolean isAll() {
        return isAll;
    }

    @SuppressWarnings("WeakerAccess")
    public List<Integer> getEntityIds() {
        // Returns the internal list itself rather than a copy.
        return entityIds;
    }

    public boolean isEmpty() {
        // True only when the all flag is off and there are no ids. For example, all() gives false,
        // withId(8) gives false, and withEntities on an empty list gives true.
        return !(isAll || (entityIds != null && !entityIds.isEmpty()));
    }
}
