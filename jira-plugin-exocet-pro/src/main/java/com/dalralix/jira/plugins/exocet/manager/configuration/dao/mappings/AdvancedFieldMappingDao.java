/*
 * Stores advanced field mappings as child rows of a field mapping definition. It reuses the
 * generic relational DAO and supplies the three things that DAO asks for: the parent DAO, a setter
 * that links a child to its parent, and the parent id field name. Spring builds it with the host's
 * ActiveObjects service, its mapper and the definition DAO.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.AdvancedFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.AdvancedFieldMappingMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdvancedFieldMappingDao extends AbstractRelationalEntityDao<AdvancedFieldMapping, FieldMappingDefinition, AdvancedFieldMappingAO, FieldMappingDefinitionAO> {

    /**
     * Parent DAO for the definitions, handed to the base class through getParentDao.
     */
    private final FieldMappingDefinitionDao fieldMappingDefinitionDao;

    @Autowired
    public AdvancedFieldMappingDao(@ComponentImport final ActiveObjects ao, final AdvancedFieldMappingMapper mapper, final FieldMappingDefinitionDao fieldMappingDefinitionDao) {
        super(ao, mapper);
        this.fieldMappingDefinitionDao = fieldMappingDefinitionDao;
    }

    @Override
    protected AbstractEntityWithIdDao<FieldMappingDefinition, FieldMappingDefinitionAO> getParentDao() {
        return fieldMappingDefinitionDao;
    }

    @Override
    protected void updateParent(final AdvancedFieldMappingAO childEntity, final FieldMappingDefinitionAO parentEntity) {
        // Writes the child-to-parent link by pointing the mapping row at the definition entity it
        // was given.
        childEntity.setFieldMappingDefinition(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // AdvancedFieldMappingDao and FieldToFieldMappingDao return the same value here, since
        // both kinds of mapping refer to their definition through a field of this name.
        return "PARENT_MAPPINGID";
    }

    /**
     * Typed alias for findByParent that returns the advanced mapping rows belonging to the given
     * definition.
     */
    public List<AdvancedFieldMappingAO> findByFieldMappingDefinition(final FieldMappingDefinition parent) {
        return findByParent(parent);
    }
}
