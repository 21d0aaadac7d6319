/*
 * Persists an operation's target as a child record and treats the two target kinds differently. A
 * Jira target owns watcher and update-source-field records, handled by their own managers, and
 * links a field mapping definition. A Confluence target links a page mapping definition. On load,
 * the child records are attached and mapping references are resolved to full models by id. On
 * create and update, the children are written from the caller's model and its field mapping object
 * is copied over. On delete, the children are removed. Errors from the child managers are
 * collected and returned as one option.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.OperationTargetDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.OperationTargetMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class TargetPersistencyManager extends AbstractChildEntityPersistencyManager<OperationTarget, CurrentSchema.OperationTargetAO, Operation, CurrentSchema.OperationAO> {

	/**
	 * Child managers for Jira targets, called on load, create, update and delete.
	 */
	private final WatcherPersistencyManager watcherPersistencyManager;
	private final UpdateParentPersistencyManager updateParentPersistencyManager;

	/**
	 * Used only in postLoad, to turn mapping ids into full models.
	 */
	private final FieldMappingDefinitionsPersistencyManager fieldMappingDefinitionsPersistencyManager;
	private final PageMappingDefinitionsPersistencyManager pageMappingDefinitionsPersistencyManager;
	
	/**
	 * Concrete-typed DAO, kept for the mapping usage queries.
	 */
	private final OperationTargetDao operationTargetDao;
	
	@Autowired
	public TargetPersistencyManager(OperationTargetMapper mapper, OperationTargetDao dao, WatcherPersistencyManager watcherPersistencyManager, UpdateParentPersistencyManager updateParentPersistencyManager, FieldMappingDefinitionsPersistencyManager fieldMappingDefinitionsPersistencyManager, PageMappingDefinitionsPersistencyManager pageMappingDefinitionsPersistencyManager) {
		super(mapper, dao);
		this.operationTargetDao = dao;
		this.watcherPersistencyManager = watcherPersistencyManager;
		this.updateParentPersistencyManager = updateParentPersistencyManager;
		this.fieldMappingDefinitionsPersistencyManager = fieldMappingDefinitionsPersistencyManager;
		this.pageMappingDefinitionsPersistencyManager = pageMappingDefinitionsPersistencyManager;
	}

	@Override
	public void setInParent(Operation parentModel, List<OperationTarget> children) {
		// An operation holds one target, so only the first child is used. With children [a, b] the
		// operation gets a and b is ignored. A null or empty list leaves the operation's target
		// unchanged.
		if (children != null && children.size() > 0){
			parentModel.setTarget(children.get(0));
		}
	}

	@Override
	public void addToParent(Operation parentModel, OperationTarget children) {
		// Replaces any target the operation already had.
		parentModel.setTarget(children);
	}

	@Override
	protected void postLoad(OperationTarget target, CurrentSchema.OperationTargetAO entity) {
		// The model and entity kinds must match: a JiraTarget model needs a JiraTargetAO entity,
		// and a ConfluenceTarget needs a ConfluenceTargetAO, or the cast throws
		// ClassCastException.
		if(target instanceof JiraTarget){
			// Each child manager attaches its own records to this target.
			watcherPersistencyManager.setInParent((JiraTarget) target);
			updateParentPersistencyManager.setInParent((JiraTarget) target);
			
			CurrentSchema.FieldMappingDefinitionAO fieldMappingDefinition = ((CurrentSchema.JiraTargetAO) entity).getFieldMappingDefinition();
			
			// With no linked mapping, or an id the mapping manager does not find, the target's
			// mapping stays unset.
			if(fieldMappingDefinition != null){
				Integer mappingId = fieldMappingDefinition.getDatabaseID();
				
				Option<FieldMappingDefinition> byId = fieldMappingDefinitionsPersistencyManager.getById(mappingId);
				
				if(byId.isDefined())((JiraTarget) target).setFieldMappingDefinition(byId.get());
			}
		}else
		if(target instanceof ConfluenceTarget){
			CurrentSchema.PageMappingDefinitionAO pageMappingDefinition = ((CurrentSchema.ConfluenceTargetAO) entity).getPageMappingDefinition();
			
			if(pageMappingDefinition != null){
				Integer mappingId = pageMappingDefinition.getDatabaseID();

				Option<PageMappingDefinition> byId = pageMappingDefinitionsPersistencyManager.getById(mappingId);

				if(byId.isDefined())((ConfluenceTarget) target).setPageMappingDefinition(byId.get());
			}
		}
	}

	@Override
	protected Option<ErrorCollection> postCreate(OperationTarget initialModel, OperationTarget createdModel) {
		// Only Jira targets have extra records. initialModel must then also be a JiraTarget, or
		// the cast fails.
		if(createdModel instanceof JiraTarget){
			JiraTarget created = (JiraTarget) createdModel;
			JiraTarget initial = (JiraTarget) initialModel;

			ExocetErrorCollection errorCollection = new ExocetErrorCollection();
			// Watchers and update-source fields are read from the caller's model and created under
			// the created target. Both calls run even if the first one reports errors.
			errorCollection.addLeft(watcherPersistencyManager.create(created, initial.getWatchers()));
			errorCollection.addLeft(updateParentPersistencyManager.create(created, initial.getUpdateSourceFields()));

			// The mapping object is copied from the caller's model, not reloaded.
			created.setFieldMappingDefinition(initial.getFieldMappingDefinition());
			
			return errorCollection.toOption();
		}
		return Option.none();
	}

	@Override
	protected Option<ErrorCollection> postUpdate(OperationTarget initialModel, OperationTarget updatedModel) {
		if(updatedModel instanceof JiraTarget){
			JiraTarget updated = (JiraTarget) updatedModel;
			JiraTarget initial = (JiraTarget) initialModel;

			ExocetErrorCollection errorCollection = new ExocetErrorCollection();
			// Both child kinds are replaced from the caller's model. The second call runs whatever
			// the first returns, and both results go into one collection.
			errorCollection.addLeft(watcherPersistencyManager.replaceAll(updated, initial.getWatchers()));
			errorCollection.addLeft(updateParentPersistencyManager.replaceAll(updated, initial.getUpdateSourceFields()));
			
			updated.setFieldMappingDefinition(initial.getFieldMappingDefinition());
			
			return errorCollection.toOption();
		}
		return Option.none();
	}

	@Override
	protected Option<ErrorCollection> prepareDelete(OperationTarget target) {
		// Only Jira targets own child records to remove. Every other target returns no errors.
		if(target instanceof JiraTarget){
			ExocetErrorCollection errorCollection = new ExocetErrorCollection();
			errorCollection.add(watcherPersistencyManager.deleteAllByParent((JiraTarget) target));
			errorCollection.add(updateParentPersistencyManager.deleteAllByParent((JiraTarget) target));
			
			return errorCollection.toOption();
		}
		return Option.none();
	}

	@Override
	protected Option<ErrorCollection> prepareDeleteAll() {
		// Calls deleteAll on both child managers, whatever the target kind, and collects both
		// results.
		ExocetErrorCollection errorCollection = new ExocetErrorCollection();
		errorCollection.add(watcherPersistencyManager.deleteAll());
		errorCollection.add(updateParentPersistencyManager.deleteAll());
		return errorCollection.toOption();
	}

	/**
	 * Ask the DAO whether any Jira target references this field mapping, or any Confluence target
	 * references this page mapping.
	 */
	public boolean hasTargetUsingFieldMapping(Integer fieldMappingDefinitionId) {
		return operationTargetDao.hasJiraModelUsingFieldMapping(fieldMappingDefinitionId);
	}

	public boolean hasTargetUsingPageMapping(Integer mappingDefinitionId) {
		return operationTargetDao.hasConfluenceModelUsingPageMapping(mappingDefinitionId);
	}

}
