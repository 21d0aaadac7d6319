/*
 * Stores field mapping definitions, the parent rows that the field-to-field and advanced mapping
 * DAOs link to. All of its behaviour comes from TopLevelEntityDao. Spring builds it with the
 * host's ActiveObjects service and the definition mapper.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.TopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.FieldMappingDefinitionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldMappingDefinitionDao extends TopLevelEntityDao<FieldMappingDefinition, FieldMappingDefinitionAO> {

    @Autowired
    public FieldMappingDefinitionDao(@ComponentImport final ActiveObjects ao, final FieldMappingDefinitionMapper mapper) {
        super(ao, mapper);
    }
}
