/*
 * Presents a single DAO over the two concrete kinds of field mapping, field-to-field and advanced,
 * each of which is stored by its own DAO. Create, update and delete by entity are routed by the
 * runtime type of the model or entity. Reads and bulk deletes call both child DAOs, field-to-field
 * first. Results from the child DAOs pass through adapt, so they come back as the shared
 * FieldMappingAO type. Lookup by bare id or field value and delete by id throw
 * UnsupportedOperationException, so callers must work through an entity, a parent or a concrete
 * DAO.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.AdvancedFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema.FieldToFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.FieldMappingMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMapping;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldMappingDao extends AbstractRelationalEntityDao<FieldMapping, FieldMappingDefinition, FieldMappingAO, FieldMappingDefinitionAO> {

    /**
     * Used only by getParentDao; the routed calls go to the two concrete DAOs below.
     */
    private final FieldMappingDefinitionDao fieldMappingDefinitionDao;
    private final FieldToFieldMappingDao fieldToFieldMappingDao;
    private final AdvancedFieldMappingDao advancedFieldMappingDao;

    @Autowired
    public FieldMappingDao(@ComponentImport final ActiveObjects ao, final FieldMappingMapper mapper, final FieldMappingDefinitionDao fieldMappingDefinitionDao, final FieldToFieldMappingDao fieldToFieldMappingDao, final AdvancedFieldMappingDao advancedFieldMappingDao) {
        super(ao, mapper);
        this.fieldMappingDefinitionDao = fieldMappingDefinitionDao;
        this.fieldToFieldMappingDao = fieldToFieldMappingDao;
        this.advancedFieldMappingDao = advancedFieldMappingDao;
    }


    @Override
    protected AbstractEntityWithIdDao<FieldMappingDefinition, FieldMappingDefinitionAO> getParentDao() {
        return fieldMappingDefinitionDao;
    }

    @Override
    protected void updateParent(final FieldMappingAO childEntity, final FieldMappingDefinitionAO parentEntity) {
        childEntity.setFieldMappingDefinition(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // Matches the value that both concrete mapping DAOs return.
        return "PARENT_MAPPINGID";
    }


    @Override
    public Either<ErrorCollection, FieldMappingAO> create(final FieldMappingDefinition parent, final FieldMapping model) {
        // Any model that is not a FieldToFieldMapping is cast to AdvancedFieldMapping, so any
        // other subtype fails here with ClassCastException.
        if (model instanceof FieldToFieldMapping)
        {
            return adapt(fieldToFieldMappingDao.create(parent, (FieldToFieldMapping) model));
        }
        else
        {
            return adapt(advancedFieldMappingDao.create(parent, (AdvancedFieldMapping) model));
        }
    }

    @Override
    public void deleteAllByParentId(final int id) {
        // Clears both child stores for the given definition id, field-to-field first; the second
        // call is made whatever the first one did.
        fieldToFieldMappingDao.deleteAllByParentId(id);
        advancedFieldMappingDao.deleteAllByParentId(id);
    }

    @Override
    public List<FieldMappingAO> findByParent(final FieldMappingDefinition parentModel) {
        // Builds a new list with the definition's field-to-field rows first and its advanced rows
        // after them; for example, 2 and 1 rows give a list of 3, with the advanced row last.
        final List<FieldMappingAO> result = Lists.newArrayList();
        result.addAll(fieldToFieldMappingDao.findByParent(parentModel));
        result.addAll(advancedFieldMappingDao.findByParent(parentModel));
        return result;
    }

    @Override
    public Either<ErrorCollection, FieldMappingAO> create(final FieldMapping model) {
        // Uses the same routing rule as create with a parent: a model that is not field-to-field
        // must be an AdvancedFieldMapping.
        if (model instanceof FieldToFieldMapping)
        {
            return adapt(fieldToFieldMappingDao.create((FieldToFieldMapping) model));
        }
        else
        {
            return adapt(advancedFieldMappingDao.create((AdvancedFieldMapping) model));
        }
    }


    @Override
    public Option<ErrorCollection> delete(final FieldMappingAO entity) {
        // Routes on the entity's runtime type; anything that is not a FieldToFieldMappingAO must
        // be an AdvancedFieldMappingAO, or the cast throws.
        if (entity instanceof FieldToFieldMappingAO)
        {
            return fieldToFieldMappingDao.delete((FieldToFieldMappingAO) entity);
        }
        else
        {
            return advancedFieldMappingDao.delete((AdvancedFieldMappingAO) entity);
        }
    }

    @Override
    public Option<ErrorCollection> delete(final Integer id) {
        // Callers delete through delete(entity) instead, which can pick the right store from the
        // entity's type.
        throw new UnsupportedOperationException("Unsupported delete by id in abstract class DAO");
    }

    @Override
    public Option<ErrorCollection> deleteAll() {
        // Gathers the errors from both deletions into one collection, so the advanced store is
        // still cleared when the field-to-field store reports errors.
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        errorCollection.add(fieldToFieldMappingDao.deleteAll());
        errorCollection.add(advancedFieldMappingDao.deleteAll());
        return errorCollection.toOption();
    }

    @Override
    public FieldMappingAO[] findByField(final String fieldName, final Object value) {
        throw new UnsupportedOperationException("Unsupported find by field in abstract class DAO");
    }

    @Override
    public FieldMappingAO findById(final Integer id) {
        throw new UnsupportedOperationException("Unsupported find by id in abstract class DAO");
    }

    @Override
    public List<FieldMappingAO> getAll() {
        // Uses the same merge order as findByParent: all field-to-field rows, then all advanced
        // rows.
        final List<FieldMappingAO> result = Lists.newArrayList();
        result.addAll(fieldToFieldMappingDao.getAll());
        result.addAll(advancedFieldMappingDao.getAll());
        return result;
    }

    @Override
    public Either<ErrorCollection, FieldMappingAO> updateEntity(final FieldMapping model, final FieldMappingAO entity) {

        // Dispatches on the model's type and casts the entity to match, so the model and the
        // entity must be the same kind of mapping.
        if (model instanceof FieldToFieldMapping)
        {
            return adapt(fieldToFieldMappingDao.updateEntity((FieldToFieldMapping) model, (FieldToFieldMappingAO) entity));
        }
        else
        {
            return adapt(advancedFieldMappingDao.updateEntity((AdvancedFieldMapping) model, (AdvancedFieldMappingAO) entity));
        }
    }
}
