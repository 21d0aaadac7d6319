package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * The field mappings used to fill a target issue.
 */
public class FieldMappingDefinition extends MappingDefinition
{
    private List<FieldMapping> fieldMappings;

    /**
     * Creates and keeps an empty list on first call, so this never returns null and additions to
     * the returned list stay on the definition, even after setFieldMappings(null).
     */
    public List<FieldMapping> getFieldMappings()
    {
        if (fieldMappings == null)
            fieldMappings = Lists.newArrayList();
        return fieldMappings;
    }

    public void setFieldMappings(List<FieldMapping> fieldMappings)
    {
        this.fieldMappings = fieldMappings;
    }
}
