/*
 * Serves the admin REST create, read, update and delete operations for page mapping definitions by
 * plugging PageMappingConfigurationService into the generic RestResource flow. The base class
 * converts between PageMappingRestModel and PageMappingDefinition with the injected converter and
 * then calls these hooks. Each hook hands the work to the service. Lookup by id adds its own
 * not-found error, and listing adds an ordering by name.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.mappings.PageMappingDefinitionConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.PageMappingRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.PageMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * REST resource to manage the Page Mapping.
 */
@Component
public class PageMappingsRestResources extends RestResource<PageMappingDefinition, PageMappingRestModel>
{
    private final PageMappingConfigurationService configurationService;

    /**
     * The converter goes to the base class, which uses it for every conversion, so this class only
     * deals with PageMappingDefinition.
     */
    @Autowired
    public PageMappingsRestResources(final PageMappingConfigurationService configurationService, final PageMappingDefinitionConverter converter)
    {
        super(converter);
        this.configurationService = configurationService;
    }

    /**
     * An empty Option from the service becomes a left holding a single "missing item" error, so
     * callers of get receive a failure value instead of a null.
     */
    @Override
    protected Either<ErrorCollection, PageMappingDefinition> getModelById(final Integer id)
    {
        final Option<PageMappingDefinition> mappingDefinitionById = configurationService.getPageMappingDefinitionById(id);
        if (mappingDefinitionById.isDefined())
            return Either.right(mappingDefinitionById.get());
        else
            return ExocetErrorCollection.error("missing item").toLeft();
    }

    /**
     * Sorts the list returned by the service in place, by name. A null name is compared as an
     * empty string, so such entries sort first instead of causing an exception. String.compareTo
     * is case-sensitive, so "Zeta" comes before "alpha".
     */
    @Override
    protected List<PageMappingDefinition> getAllModel()
    {
        final List<PageMappingDefinition> allPageMappingDefinitions = configurationService.getAllPageMappingDefinitions();
        Collections.sort(allPageMappingDefinitions, new Comparator<PageMappingDefinition>()
        {
            @Override
            public int compare(final PageMappingDefinition o1, final PageMappingDefinition o2)
            {
                return Strings.nullToEmpty(o1.getName()).compareTo(Strings.nullToEmpty(o2.getName()));
            }
        });
        return allPageMappingDefinitions;
    }

    /**
     * Any ErrorCollection the service reports comes back as a left and passes unchanged through
     * the base class to the caller.
     */
    @Override
    protected Either<ErrorCollection, PageMappingDefinition> createModel(final PageMappingDefinition model)
    {
        return configurationService.createPageMappingDefinition(model);
    }

    @Override
    protected Either<ErrorCollection, PageMappingDefinition> updateModel(final PageMappingDefinition model)
    {
        return configurationService.updatePageMappingDefinition(model);
    }

    /**
     * The service's Option is returned as is: some means the delete reported errors, none means it
     * reported none.
     */
    @Override
    protected Option<ErrorCollection> deleteModel(final Integer id)
    {
        return configurationService.deletePageMappingDefinition(id);
    }
}
