/*
 * Extends field-mapping value lookup with one override. When a FieldMappingData is given and its
 * target field id equals the requested one, its source value is returned directly and the
 * configured mapping for that field is skipped. All other fields resolve through the parent
 * factory, as does every field when no override data is supplied.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import java.util.Collection;

/**
 * Field mapping factory that override a source value.
 */
public class FieldMappingOverrideSourceValueProviderFactory extends FieldMappingValueProviderFactory {

    private final FieldMappingData multiCreationFieldMappingData;

    public FieldMappingOverrideSourceValueProviderFactory(ValueProviderService valueProviderService,
            FieldMappingDefinition fieldMappingDefinition, MappingSource source,
            FieldMappingData multiCreationFieldMappingData) {
        super(valueProviderService, fieldMappingDefinition, source);
        this.multiCreationFieldMappingData = multiCreationFieldMappingData;
    }

    /* (non-Javadoc)
     * @see com.dalralix.jira.plugins.exocet.service.mapping.source.providers.FieldMappingValueProviderFactory#getValues(java.lang.String)
     */
    @Override
    public Option<Collection> getValues(String targetFieldId) {
        // A null override turns this into a plain FieldMappingValueProviderFactory; the id
        // comparison is exact and case-sensitive.
        if (multiCreationFieldMappingData != null && targetFieldId.equals(multiCreationFieldMappingData.getTargetFieldId())) {
            return Option.some((Collection) Lists.newArrayList(multiCreationFieldMappingData.getSourceValue()));
        }
        return super.getValues(targetFieldId);
    }

}
