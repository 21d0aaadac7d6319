/*
 * Resolves values for target fields from a FieldMappingDefinition against one MappingSource.
 * getValues finds the mapping for the requested target id and passes it, with the source, to
 * ValueProviderService, which picks a template provider or a source-field provider.
 * resolveVelocity renders any template text against the same source, using a context factory
 * chosen by the caller.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;

import java.util.Collection;

public class FieldMappingValueProviderFactory implements ValueProviderFactory {

    private final ValueProviderService valueProviderService;
    private final FieldMappingDefinition fieldMappingDefinition;
    private final MappingSource mappingSource;

    public FieldMappingValueProviderFactory(ValueProviderService valueProviderService,
                                            FieldMappingDefinition fieldMappingDefinition,
                                            MappingSource source) {
        this.valueProviderService = valueProviderService;
        this.fieldMappingDefinition = fieldMappingDefinition;
        this.mappingSource = source;
    }

    public Option<Collection> getValues(String targetFieldId) {
        FieldMapping fieldMapping = getMappingByTargetFieldId(targetFieldId);
        // A missing definition, a null id and an id with no matching mapping all end here as none
        // rather than as an error.
        if (fieldMapping == null) {
            return Option.none();
        }

        return valueProviderService.getValues(fieldMapping, mappingSource);
    }

    public Option<String> resolveVelocity(String content, VelocityContextFactory velocityContextFactory) {
        Option<ValueProvider> velocityProvider = valueProviderService.getVelocityProvider(content, velocityContextFactory);
        if (velocityProvider.isDefined()) {
            Option<Collection> values = velocityProvider.get().getValues(mappingSource);
            // Only the first element is used; from the Velocity provider that is the rendered
            // text, or the logged error message when rendering fails.
            if (values.isDefined() && values.get().size() > 0) {
                Object o = values.get().iterator().next();
                if (o != null) {
                    return Option.some(String.valueOf(o));
                }
            }
        }
        return Option.none();
    }

    private FieldMapping getMappingByTargetFieldId(String targetFieldId) {
        if (fieldMappingDefinition == null || targetFieldId == null || fieldMappingDefinition.getFieldMappings() == null) {
            return null;
        }

        // Scans in stored order and returns the first match, so if two mappings name the same
        // target field only the earlier one ever applies.
        for (FieldMapping fieldMapping : fieldMappingDefinition.getFieldMappings()) {
            if (targetFieldId.equals(fieldMapping.getTargetFieldId())) {
                return fieldMapping;
            }
        }

        return null;
    }
}
