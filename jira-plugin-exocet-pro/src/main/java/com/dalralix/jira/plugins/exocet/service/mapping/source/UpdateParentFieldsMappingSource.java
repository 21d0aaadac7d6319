/*
 * Serves fixed text values from a list of field id and value pairs instead of reading an issue,
 * returning each value as a one-element collection.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source;

import com.atlassian.fugue.Option;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Source Mapping Strategy.
 */
public class UpdateParentFieldsMappingSource implements MappingSource {

    private final Map<String, String> fieldToValue = Maps.newHashMap();

    public UpdateParentFieldsMappingSource(List<UpdateSourceField> sourceFieldUpdateList) {
        // A null list leaves the map empty, so every lookup yields none.
        if (sourceFieldUpdateList != null) {
            for (UpdateSourceField updateSourceField : sourceFieldUpdateList) {
                // A later pair with the same field id overwrites an earlier one.
                fieldToValue.put(updateSourceField.getFieldId(), updateSourceField.getValue());
            }
        }
    }

    @Override
    public Option<Collection> getSourceFieldValue(String fieldId) {
        String value = fieldToValue.get(fieldId);
        // A stored null value is treated as absent and gives none.
        if (value != null) {
            return Option.<Collection>some(Collections.singletonList(value));
        } else {
            return Option.none();
        }
    }

    @Override
    public Option<Collection> getSourceFieldValue(ExocetSourceField sourceField) {
        // Only the field's id is used, so any source field with a matching id gets the stored
        // value.
        return getSourceFieldValue(sourceField.getId());
    }
}
