/*
 * Supplies a source field's values, by id or by resolved field, as an optional collection, with
 * none when the field cannot be supplied.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;

/**
 * Interface for Source Mapping Strategy.
 */
public interface MappingSource {
    Option<Collection> getSourceFieldValue(String fieldId);

    Option<Collection> getSourceFieldValue(ExocetSourceField sourceField);
}
