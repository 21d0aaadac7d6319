/*
 * Connects the generic RestResource hooks to FieldMappingConfigurationService for field mapping
 * definitions, converting through FieldMappingDefinitionConverter. Create, update and delete pass
 * straight through. Get-by-id turns an absent definition into a Left error. Listing returns the
 * definitions sorted by name.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.mappings.FieldMappingDefinitionConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.MappingRestModel;
import com.dalralix.jira.plugins.exocet.service.configuration.FieldMappingConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MappingsRestResources extends RestResource<FieldMappingDefinition, MappingRestModel>{

    private final FieldMappingConfigurationService configurationService;

    @Autowired
    public MappingsRestResources(FieldMappingConfigurationService fieldMappingConfigurationService,
                                  FieldMappingDefinitionConverter converter) {
        super(converter);
        this.configurationService = fieldMappingConfigurationService;
    }

    @Override
    protected Either<ErrorCollection, FieldMappingDefinition> getModelById(Integer id) {
        // An empty Option means no definition has that id, and it is turned into a Left below.
        Option<FieldMappingDefinition> mappingDefinitionById = configurationService.getFieldMappingDefinitionById(id);
        if (mappingDefinitionById.isDefined()) {
            return Either.right(mappingDefinitionById.get());
        }
        return ExocetErrorCollection.error("missing item").toLeft();
    }

    @Override
    protected List<FieldMappingDefinition> getAllModel() {
        // The service's own list is sorted in place, not a copy, so its order changes too.
        List<FieldMappingDefinition> allFieldMappingDefinitions = configurationService.getAllFieldMappingDefinitions();
        Collections.sort(allFieldMappingDefinitions, new Comparator<FieldMappingDefinition>() {
            @Override
            public int compare(FieldMappingDefinition o1, FieldMappingDefinition o2) {
                // Null names are treated as empty, so unnamed definitions come first. The ordering
                // is case-sensitive String.compareTo, so "Zeta" sorts before "alpha" because
                // uppercase letters have lower code points.
                return Strings.nullToEmpty(o1.getName()).compareTo(Strings.nullToEmpty(o2.getName()));
            }
        });
        return allFieldMappingDefinitions;
    }

    @Override
    protected Either<ErrorCollection, FieldMappingDefinition> createModel(FieldMappingDefinition model) {
        return configurationService.createFieldMappingDefinition(model);
    }

    @Override
    protected Either<ErrorCollection, FieldMappingDefinition> updateModel(FieldMappingDefinition model) {
        return configurationService.updateFieldMappingDefinition(model);
    }

    @Override
    protected Option<ErrorCollection> deleteModel(Integer id) {
        return configurationService.deleteFieldMappingDefinition(id);
    }
}
