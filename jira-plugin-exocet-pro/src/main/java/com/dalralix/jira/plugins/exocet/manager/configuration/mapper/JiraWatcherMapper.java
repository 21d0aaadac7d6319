/*
 * Treats a watcher as a bare string: the model is just the entity's watcher value, and writing
 * stores that string in the WATCHER column.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class JiraWatcherMapper extends EntityMapper<String, CurrentSchema.JiraTargetWatchersAO> {

    public String toModel(final CurrentSchema.JiraTargetWatchersAO aoEntity) {
        return aoEntity.getWatcher();
    }

    public Map<String, Object> toAO(final String model) {
        final Map<String, Object> map = Maps.newHashMap();
        // A null model is put into the map as a null watcher, with no check.
        map.put("WATCHER", model);
        return map;
    }

    public void updateEntity(final String source, CurrentSchema.JiraTargetWatchersAO target) {
        target.setWatcher(source);
    }
}
