/*
 * Builds ValueProviderFactory instances that pull values out of a MappingSource, one kind per
 * mapping mode: plain field mappings, field mappings with overriding data, Confluence page
 * mappings, issue cloning, and direct copying. Each method hands a new factory the subset of
 * injected services it needs together with the caller's source and definition, so the caller
 * obtains a MappingSource first and passes it in. The page-mapping method is the only one that
 * receives the Confluence, adapter, log and nFeed services.
 */
package com.dalralix.jira.plugins.exocet.service.mapping;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.CloneValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.FieldMappingOverrideSourceValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.FieldMappingValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.PageMappingValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderFactory;
import com.dalralix.jira.plugins.exocet.service.mapping.source.providers.ValueProviderService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MappingValueProviderFactory {

    private final ExocetFieldService exocetFieldService;
    private final ValueProviderService valueProviderService;
    private final RemoteConfluenceService remoteConfluenceService;
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final LogConsumerService logConsumerService;
    private final NFeedAccessorService nFeedAccessorService;

    @Autowired
    public MappingValueProviderFactory(ExocetFieldService exocetFieldService, ValueProviderService valueProviderService, RemoteConfluenceService remoteConfluenceService, ValuesAdapterProvider valuesAdapterProvider, LogConsumerService logConsumerService, NFeedAccessorService nFeedAccessorService) {
        this.exocetFieldService = exocetFieldService;
        this.valueProviderService = valueProviderService;
        this.remoteConfluenceService = remoteConfluenceService;
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.logConsumerService = logConsumerService;
        this.nFeedAccessorService = nFeedAccessorService;
    }

    /**
     * Two-argument overload for a field mapping; the three-argument form below, which takes
     * FieldMappingData, returns the override variant instead, so the argument list alone decides
     * which factory is built.
     */
    public ValueProviderFactory createValueProviderFactory(FieldMappingDefinition fieldMappingDefinition, MappingSource source) {

        return new FieldMappingValueProviderFactory(valueProviderService, fieldMappingDefinition, source);
    }

    /**
     * Returns the concrete PageMappingValueProviderFactory type rather than the interface, and the
     * title is passed through unchanged alongside the source.
     */
    public PageMappingValueProviderFactory createValueProviderFactory(PageMappingDefinition pageMappingDefinition, String title, MappingSource source) {

        return new PageMappingValueProviderFactory(valueProviderService, pageMappingDefinition, exocetFieldService, title, source, remoteConfluenceService, valuesAdapterProvider, logConsumerService, nFeedAccessorService);
    }

    /**
     * The clone factory needs no mapping definition, only the source plus the value and field
     * services.
     */
    public ValueProviderFactory createCloneValueProviderFactory(MappingSource source) {

        return new CloneValueProviderFactory(valueProviderService, exocetFieldService, source);
    }

    /**
     * The direct factory receives the source alone and none of the injected services.
     */
    public ValueProviderFactory createDirectValueProviderFactory(MappingSource source) {

        return new DirectValueProviderFactory(source);
    }

    /**
     * FieldMappingData supplies the override; the definition and source are passed as in the
     * two-argument form.
     */
    public ValueProviderFactory createValueProviderFactory(FieldMappingDefinition fieldMappingDefinition, MappingSource source, FieldMappingData fieldMappingData) {

        return new FieldMappingOverrideSourceValueProviderFactory(valueProviderService, fieldMappingDefinition, source, fieldMappingData);
    }
}
