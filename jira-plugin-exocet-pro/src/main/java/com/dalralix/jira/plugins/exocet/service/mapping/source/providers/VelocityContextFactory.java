package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;

import java.util.Map;

/**
 * Interface to create a Velocity context for this mapping
 */
public interface VelocityContextFactory
{
    /**
     * Creates a Velocity context for a mapping source
     *
     * @param source Existing source
     * @return The created Velocity context
     */
    Map<String, Object> getVelocityContext(MappingSource source);
}
