/*
 * Persists field mapping definitions and keeps each definition's child field mappings in step with
 * it. The hooks below delegate to FieldMappingPersistencyManager: loading attaches children,
 * create and update write children from the incoming model, and the delete paths remove children
 * through the prepare hooks. Child errors are passed back as an Option of ErrorCollection.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings.FieldMappingDefinitionDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.FieldMappingDefinitionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class FieldMappingDefinitionsPersistencyManager extends AbstractTopLevelPersistencyManager<FieldMappingDefinition, CurrentSchema.FieldMappingDefinitionAO> {

    private final FieldMappingPersistencyManager fieldMappingPersistencyManager;

    @Autowired
    public FieldMappingDefinitionsPersistencyManager(FieldMappingDefinitionMapper mapper, FieldMappingDefinitionDao dao, FieldMappingPersistencyManager fieldMappingPersistencyManager) {
        super(mapper, dao);
        this.fieldMappingPersistencyManager = fieldMappingPersistencyManager;
    }

    /**
     * @return all field mapping definitions.
     */
    protected List<FieldMappingDefinition> getAllFieldMappingDefinitions() {
        // Thin wrapper that exposes the inherited getAll to this package and to subclasses.
        return getAll();
    }

    @Override
    protected void postLoad(FieldMappingDefinition fieldMappingDefinition, CurrentSchema.FieldMappingDefinitionAO entity) {
        // Attaches the stored mappings to the loaded definition through the child manager's
        // one-argument setInParent.
        fieldMappingPersistencyManager.setInParent(fieldMappingDefinition);
    }

    @Override
    protected Option<ErrorCollection> postCreate(FieldMappingDefinition initialModel, FieldMappingDefinition createdModel) {
        // Children are read from the incoming model but created under the persisted model, which
        // is the parent they link to. The Either carries either errors or the created list, and
        // that list replaces the model's mappings.
        Either<ErrorCollection, List<FieldMapping>> fieldMappings = fieldMappingPersistencyManager.create(createdModel, initialModel.getFieldMappings());
        createdModel.setFieldMappings(valueOrNull(fieldMappings));

        return toOption(fieldMappings);
    }

    @Override
    protected Option<ErrorCollection> postUpdate(FieldMappingDefinition initialModel, FieldMappingDefinition updatedModel) {
        // replaceAll swaps the stored children for the incoming ones instead of merging them.
        Either<ErrorCollection, List<FieldMapping>> fieldMappings = fieldMappingPersistencyManager.replaceAll(updatedModel, initialModel.getFieldMappings());
        updatedModel.setFieldMappings(valueOrNull(fieldMappings));

        return toOption(fieldMappings);
    }

    @Override
    protected Option<ErrorCollection> prepareDelete(FieldMappingDefinition parent) {
        // Removes this definition's mappings and returns the result, so any errors reach the
        // caller.
        return fieldMappingPersistencyManager.deleteAllByParent(parent);
    }

    @Override
    protected Option<ErrorCollection> prepareDeleteAll() {
        return fieldMappingPersistencyManager.deleteAll();
    }

    @Override
    public synchronized void invalidateCache() {
        // Overridden only to add synchronized, so calls on one instance do not overlap.
        super.invalidateCache();
    }
}
