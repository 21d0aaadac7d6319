package com.dalralix.jira.plugins.exocet.service.mapping.target;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;

/**
 * Interface for any target of a field mapping (local issue, remote issue, Confluence page)
 */
public interface MappingTarget
{
    /**
     * Applies the mapping
     *
     * @param valueProviderFactory Object that will provide values for this mapping
     * @throws ExocetException If there is an exception during the application
     */
    void applyMapping(ValueProviderFactory valueProviderFactory) throws ExocetException;
}
