/*
 * Builds a sorted list of every distinct label on the configured entities, caches it, and drops
 * the cache when configuration changes. The constructor registers this service for configuration
 * events. getAllLabels rebuilds the list on its first call after a reset, and create, delete or
 * update events set the shared field back to null.
 */
package com.dalralix.jira.plugins.exocet.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntityWithLabels;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationChangedEvent;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.IConfigurationChangeListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExocetLabelsService implements IConfigurationChangeListener {

    private final ConfigurationService configurationService;
    /**
     * Null means not yet built or invalidated; volatile makes a list built on one thread visible
     * to others.
     */
    private volatile List<String> labels;

    @Autowired
    public ExocetLabelsService(
            ConfigurationService configurationService,
            ConfigurationEventService configurationEventService
    ) {
        this.configurationService = configurationService;
        configurationEventService.register(this);
    }

    public List<String> getAllLabels() {
        // Reading the field once means a concurrent reset cannot turn it null between the check
        // and the return.
        List<String> result = labels;
        if ( result == null ) {
            final Set<String> allLabels = Sets.newHashSet();
            final List<ExocetEntityWithLabels> allExocetEntities = configurationService.getAllExocetEntities();
			for (final ExocetEntityWithLabels entity : allExocetEntities ) {
                allLabels.addAll(entity.getLabels());
            }
            result = Lists.newArrayList(allLabels);
            // A hash set has no order, so sorting keeps output stable: {"b","a"} becomes
            // ["a","b"].
            Collections.sort(result);
            labels = result;
        }
        return result;
    }

    @Override
    public void configurationChanged(ConfigurationChangedEvent event) {
        switch (event.getEventType()){
            case CREATE:
            case DELETE:
            case UPDATE:
                invalidateCache();
                break;
            // Other event types keep the cached labels.
            default:
                break;
        }
    }

    /**
     * Allows to force the cache to reload.
     */
    private void invalidateCache() {
        labels = null;
    }
}
