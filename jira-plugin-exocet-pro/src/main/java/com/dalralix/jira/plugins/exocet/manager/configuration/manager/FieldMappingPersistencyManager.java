/*
 * Persistence manager for field mappings stored as children of a field mapping definition. It
 * supplies only how a list or a single mapping is placed on the parent model; loading, creating
 * and deleting come from the shared child-manager base.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings.FieldMappingDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.FieldMappingMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class FieldMappingPersistencyManager extends AbstractChildEntityPersistencyManager<FieldMapping, CurrentSchema.FieldMappingAO, FieldMappingDefinition, CurrentSchema.FieldMappingDefinitionAO> {

    @Autowired
    public FieldMappingPersistencyManager(FieldMappingMapper mapper, FieldMappingDao dao) {
        super(mapper, dao);
    }

    @Override
    public void setInParent(FieldMappingDefinition parentModel, List<FieldMapping> children) {
        // Stores the given list on the parent as is, replacing any existing list.
        parentModel.setFieldMappings(children);
    }

    @Override
    public void addToParent(FieldMappingDefinition parentModel, FieldMapping children) {
        // Appends to the parent's current list, so that list must be non-null and modifiable.
        parentModel.getFieldMappings().add(children);
    }
}
