/*
 * Stores field-to-field mappings as child rows of a field mapping definition. It gives the generic
 * relational DAO the parent DAO, the setter that links a child to its parent, and the parent id
 * field name. FieldMappingDao routes FieldToFieldMapping models and FieldToFieldMappingAO entities
 * here.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldToFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.FieldToFieldMappingMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldToFieldMappingDao extends AbstractRelationalEntityDao<FieldToFieldMapping, FieldMappingDefinition, FieldToFieldMappingAO, FieldMappingDefinitionAO> {

    /**
     * Parent DAO that the base class reaches through getParentDao.
     */
    private final FieldMappingDefinitionDao fieldMappingDefinitionDao;

    @Autowired
    public FieldToFieldMappingDao(@ComponentImport final ActiveObjects ao, final FieldToFieldMappingMapper mapper, final FieldMappingDefinitionDao fieldMappingDefinitionDao) {
        super(ao, mapper);
        this.fieldMappingDefinitionDao = fieldMappingDefinitionDao;
    }

    @Override
    protected AbstractEntityWithIdDao<FieldMappingDefinition, FieldMappingDefinitionAO> getParentDao() {
        return fieldMappingDefinitionDao;
    }

    @Override
    protected void updateParent(final FieldToFieldMappingAO childEntity, final FieldMappingDefinitionAO parentEntity) {
        // Writes the child-to-parent link by pointing the mapping row at the definition entity it
        // was given.
        childEntity.setFieldMappingDefinition(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // Returns the same value as AdvancedFieldMappingDao, since both kinds of mapping refer to
        // their definition through a field of this name.
        return "PARENT_MAPPINGID";
    }

}
