/*
 * Persists page mapping definitions as top-level records, using the inherited logic with the given
 * mapper and DAO. Every hook here is empty: nothing is attached after loading, and the create,
 * update, delete and delete-all hooks return no error collection. The target manager looks these
 * definitions up by id to attach them to Confluence targets.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.mappings.PageMappingDefinitionDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.PageMappingDefinitionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.PageMappingDefinition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class PageMappingDefinitionsPersistencyManager extends AbstractTopLevelPersistencyManager<PageMappingDefinition, CurrentSchema.PageMappingDefinitionAO> {

	@Autowired
	public PageMappingDefinitionsPersistencyManager(PageMappingDefinitionMapper mapper, PageMappingDefinitionDao dao) {
		super(mapper, dao);
	}

	/**
	 * Nothing else is attached to a loaded page mapping model.
	 */
	@Override
	protected void postLoad(PageMappingDefinition pageMappingDefinition, CurrentSchema.PageMappingDefinitionAO entity) {
	}

	@Override
	protected Option<ErrorCollection> postCreate(PageMappingDefinition initialModel, PageMappingDefinition createdModel) {
		return Option.none();
	}

	@Override
	protected Option<ErrorCollection> postUpdate(PageMappingDefinition initialModel, PageMappingDefinition updatedModel) {
		return Option.none();
	}

	/**
	 * Deleting a definition needs no preparation here and never reports errors from this hook.
	 */
	@Override
	protected Option<ErrorCollection> prepareDelete(PageMappingDefinition parent) {
		return Option.none();
	}

	@Override
	protected Option<ErrorCollection> prepareDeleteAll() {
		return Option.none();
	}

	/**
	 * Synchronized so a call holds this instance's lock while the inherited invalidation runs.
	 */
	@Override
	public synchronized void invalidateCache() {
		super.invalidateCache();
	}

}
