/*
 * A single field of a target item of type T, with an id and a name; applyTo writes values from the
 * provider factory into that item.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;

public interface TargetField<T>
{
    String getId();

    String getName();

    void applyTo(T item, ValueProviderFactory valueProviderFactory) throws ExocetException;
}
