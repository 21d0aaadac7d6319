/*
 * Stores page mapping definitions, with all of its behaviour inherited from TopLevelEntityDao.
 * Only the entity types and the mapper differ from FieldMappingDefinitionDao. Spring builds it
 * with the host's ActiveObjects service.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.PageMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.TopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.PageMappingDefinitionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PageMappingDefinitionDao extends TopLevelEntityDao<PageMappingDefinition, PageMappingDefinitionAO> {

    @Autowired
    public PageMappingDefinitionDao(@ComponentImport final ActiveObjects ao, final PageMappingDefinitionMapper mapper) {
        super(ao, mapper);
    }
}
