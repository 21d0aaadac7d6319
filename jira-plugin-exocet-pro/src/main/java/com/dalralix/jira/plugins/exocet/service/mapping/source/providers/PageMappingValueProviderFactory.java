/*
 * Supplies the title and body of a Confluence page from a PageMappingDefinition and one
 * MappingSource. getValues turns the target id into a provider, then asks that provider for values
 * from the source. Title and body each come either from a source field or from a template rendered
 * through a ConfluenceVelocityContextFactory. A non-blank title passed to the constructor takes
 * the place of the title mapping. resolveVelocity renders any other template text against the same
 * source, using a context factory chosen by the caller.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.source.providers;

import com.atlassian.fugue.Option;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.BodyMappingMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.TitleMappingMode;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.adapters.ValuesAdapterProvider;
import com.dalralix.jira.plugins.exocet.service.mapping.source.MappingSource;
import com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.PageContentType;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetSourceField;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;

import java.util.Collection;

public class PageMappingValueProviderFactory implements ValueProviderFactory {

    private final ValueProviderService valueProviderService;
    private final PageMappingDefinition pageMappingDefinition;
    private final ExocetFieldService exocetFieldService;
    /**
     * Title fixed at construction; null, empty or whitespace-only means the title mapping decides
     * instead.
     */
    private final String title;
    private final MappingSource mappingSource;
    private final RemoteConfluenceService remoteConfluenceService;
    private final ValuesAdapterProvider valuesAdapterProvider;
    private final LogConsumerService logConsumerService;
    private final NFeedAccessorService nFeedAccessorService;

    public PageMappingValueProviderFactory(ValueProviderService valueProviderService,
            PageMappingDefinition pageMappingDefinition, ExocetFieldService exocetFieldService, String title,
            MappingSource mappingSource, RemoteConfluenceService remoteConfluenceService,
            ValuesAdapterProvider valuesAdapterProvider, LogConsumerService logConsumerService,
            NFeedAccessorService nFeedAccessorService) {
        this.valueProviderService = valueProviderService;
        this.pageMappingDefinition = pageMappingDefinition;
        this.exocetFieldService = exocetFieldService;
        this.title = title;
        this.mappingSource = mappingSource;
        this.remoteConfluenceService = remoteConfluenceService;
        this.valuesAdapterProvider = valuesAdapterProvider;
        this.logConsumerService = logConsumerService;
        this.nFeedAccessorService = nFeedAccessorService;
    }

    @Override
    public Option<Collection> getValues(String targetFieldId) {
        Option<ValueProvider> valueProvider = getValueProvider(targetFieldId);
        if (valueProvider.isEmpty()) {
            return Option.none();
        }

        // Any id other than body or title, or a part with no usable mapping, has already given
        // none.
        return valueProvider.get().getValues(mappingSource);
    }

    @Override
    public Option<String> resolveVelocity(String content, VelocityContextFactory velocityContextFactory) {
        Option<ValueProvider> velocityProvider = valueProviderService.getVelocityProvider(content, velocityContextFactory);
        if (velocityProvider.isDefined()) {
            Option<Collection> values = velocityProvider.get().getValues(mappingSource);
            // Only the first rendered value counts; it is turned into text with String.valueOf,
            // and a null first element gives none.
            if (values.isDefined() && values.get().size() > 0) {
                Object o = values.get().iterator().next();
                if (o != null) {
                    return Option.some(String.valueOf(o));
                }
            }
        }
        return Option.none();
    }

    private Option<ValueProvider> getValueProvider(String targetFieldId) {
        // A body request with a null BodyMapping falls through to the title check, which fails for
        // this id, so the result is none.
        if ("body".equals(targetFieldId)) {
            BodyMapping bodyMapping = pageMappingDefinition.getBodyMapping();
            if (bodyMapping != null) {
                // Any mode other than FIELD is treated as a template, rendered with an XHTML
                // context for the page body.
                if (bodyMapping.getMode() == BodyMappingMode.FIELD) {

                    return getSourceFieldProvider(bodyMapping.getSourceFieldId());
                } else {

                    // The mapping's content is the template text; the provider renders it only
                    // later, when getValues is called on it.
                    return valueProviderService.getVelocityProvider(bodyMapping.getContent(), createFactory(PageContentType.XHTML));
                }
            }
        }

        if ("title".equals(targetFieldId)) {
            // a non-blank title given up front wins over the title mapping
            if (title == null || title.trim().length() == 0) {
                TitleMapping titleMapping = pageMappingDefinition.getTitleMapping();
                if (titleMapping != null) {
                    if (titleMapping.getMode() == TitleMappingMode.FIELD) {

                        return getSourceFieldProvider(titleMapping.getSourceFieldId());
                    } else {

                        // Title templates get a RAW context, unlike the XHTML context used for the
                        // body.
                        return valueProviderService.getVelocityProvider(titleMapping.getContent(), createFactory(
                                PageContentType.RAW));
                    }
                }
            } else {
                return Option.<ValueProvider>some(new StringConstantValueProvider(title));
            }
        }

        return Option.none();
    }

    /**
     * A new context factory per call, bound to this page mapping's target instance id and the
     * requested content type.
     */
    private ConfluenceVelocityContextFactory createFactory(PageContentType storageType) {
        return new ConfluenceVelocityContextFactory(storageType, valuesAdapterProvider, remoteConfluenceService,
                pageMappingDefinition.getTargetInstanceId(), logConsumerService, nFeedAccessorService);
    }

    private Option<ValueProvider> getSourceFieldProvider(String sourceFieldId) {
        // An unknown source field id yields none instead of a provider.
        Option<ExocetSourceField> sourceField = exocetFieldService.getSourceField(sourceFieldId);
        if (sourceField.isDefined()) {
            return valueProviderService.getValueProvider(sourceField.get());
        }
        return Option.none();
    }
}
