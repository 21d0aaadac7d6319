/*
 * Routes persistence of operation targets to one of two sub-daos, one for Jira targets and one for
 * Confluence targets, and combines what they return. Writes and updates choose the sub-dao from
 * the runtime class of the model or entity. Bulk reads and deletes call both sub-daos, Jira first.
 * Lookups by id or field, and delete by id, are rejected with an exception, so callers must use
 * the entity or parent based methods.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.OperationTargetMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Dao for OperationTarget. To alleviate the current design of ActiveObjects, there is actually a Jira and a confluence target dao.
 *
 */
@SuppressWarnings("unused")
@Component
public class OperationTargetDao extends AbstractRelationalEntityDao<OperationTarget, Operation, CurrentSchema.OperationTargetAO, CurrentSchema.OperationAO> {
    /**
     * Returned by getParentDao so the base class can reach the parent operations.
     */
    private final OperationDao parentDao;
    /**
     * Receives every call whose model or entity is a Jira target, and the Jira half of every bulk
     * call.
     */
    private final JiraTargetDao jiraTargetDao;
    /**
     * Receives every call whose model or entity is not a Jira target, and the Confluence half of
     * every bulk call.
     */
    private final ConfluenceTargetDao confluenceTargetDao;

    @Autowired
    public OperationTargetDao(final @ComponentImport ActiveObjects ao, OperationTargetMapper mapper, OperationDao parentDao, JiraTargetDao jiraTargetDao, ConfluenceTargetDao confluenceTargetDao) {
        super(ao, mapper);
        this.parentDao = parentDao;
        this.jiraTargetDao = jiraTargetDao;
        this.confluenceTargetDao = confluenceTargetDao;
    }

    @Override
    protected AbstractEntityWithIdDao<Operation, CurrentSchema.OperationAO> getParentDao() {
        return parentDao;
    }

    @Override
    protected void updateParent(CurrentSchema.OperationTargetAO childEntity, CurrentSchema.OperationAO parentEntity) {
        childEntity.setOperation(parentEntity);

    }

    @Override
    protected String getParentIdField() {
        return "PARENT_OPERATIONID";
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.OperationTargetAO> create(Operation parent, OperationTarget model) {
        // The model must be a JiraTarget or a ConfluenceTarget: anything that is not a JiraTarget
        // is cast to ConfluenceTarget in the else branch.
        if (model instanceof JiraTarget)
            return adapt(jiraTargetDao.create(parent, (JiraTarget) model));
        else
            return adapt(confluenceTargetDao.create(parent, (ConfluenceTarget) model));
    }

    @Override
    public void deleteAllByParentId(int id) {
        // Both sub-daos are cleared for the same parent id, Jira first.
        jiraTargetDao.deleteAllByParentId(id);
        confluenceTargetDao.deleteAllByParentId(id);
    }

    @Override
    public List<CurrentSchema.OperationTargetAO> findByParent(Operation parentModel) {
        final List<CurrentSchema.OperationTargetAO> result = Lists.newArrayList();
        // Jira targets are fetched first. If at least one is found, the Confluence query is
        // skipped. For example, two Jira targets give a list of two, with no Confluence lookup.
        result.addAll(jiraTargetDao.findByParent(parentModel));
        if (result.size() > 0)
            return result;

        result.addAll(confluenceTargetDao.findByParent(parentModel));
        return result;
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.OperationTargetAO> create(OperationTarget model) {
        if (model instanceof JiraTarget)
            return adapt(jiraTargetDao.create((JiraTarget) model));
        else
            return adapt(confluenceTargetDao.create((ConfluenceTarget) model));
    }

    @Override
    public Option<ErrorCollection> delete(CurrentSchema.OperationTargetAO entity) {
        // The entity's runtime type picks the sub-dao; any entity that is not a JiraTargetAO is
        // cast to ConfluenceTargetAO.
        if (entity instanceof CurrentSchema.JiraTargetAO)
            return jiraTargetDao.delete((CurrentSchema.JiraTargetAO) entity);

        return confluenceTargetDao.delete((CurrentSchema.ConfluenceTargetAO) entity);
    }

    @Override
    public Option<ErrorCollection> delete(Integer id) {
        // Delete by id is not offered here, so callers must pass the entity itself.
        throw new UnsupportedOperationException("Unsupported delete by id in abstract class DAO");
    }

    @Override
    public Option<ErrorCollection> deleteAll() {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // Both deletions run even if the first reports errors, and their errors are merged into
        // one collection.
        errorCollection.add(jiraTargetDao.deleteAll());
        errorCollection.add(confluenceTargetDao.deleteAll());
        return errorCollection.toOption();
    }

    @Override
    public CurrentSchema.OperationTargetAO[] findByField(String fieldName, Object value) {
        // Field lookups are not offered here; they must go through a sub-dao.
        throw new UnsupportedOperationException("Unsupported find by field in abstract class DAO");
    }

    @Override
    public CurrentSchema.OperationTargetAO findById(Integer id) {
        // Lookup by id is not offered here; entities come from findByParent or getAll instead.
        throw new UnsupportedOperationException("Unsupported find by id in abstract class DAO");
    }

    @Override
    public List<CurrentSchema.OperationTargetAO> getAll() {
        List<CurrentSchema.OperationTargetAO> result = Lists.newArrayList();
        // Jira targets come first in the list, then Confluence targets.
        result.addAll(jiraTargetDao.getAll());
        result.addAll(confluenceTargetDao.getAll());
        return result;
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.OperationTargetAO> updateEntity(OperationTarget model, CurrentSchema.OperationTargetAO entity) {
        // The model's class picks the sub-dao, and the entity is cast to the matching row type, so
        // model and entity must be of the same kind.
        if (model instanceof JiraTarget)
            return adapt(jiraTargetDao.updateEntity((JiraTarget) model, (CurrentSchema.JiraTargetAO) entity));

        return adapt(confluenceTargetDao.updateEntity((ConfluenceTarget) model, (CurrentSchema.ConfluenceTargetAO) entity));
    }

    public boolean hasJiraModelUsingFieldMapping(Integer fieldMappingDefinitionId) {
        // The check is handled entirely by the Jira sub-dao; Confluence targets are not checked.
        return jiraTargetDao.hasModelUsingFieldMapping(fieldMappingDefinitionId);
    }

    public boolean hasConfluenceModelUsingPageMapping(Integer mappingId) {
        // The check is handled entirely by the Confluence sub-dao; Jira targets are not checked.
        return confluenceTargetDao.hasModelUsingMapping(mappingId);
    }
}
