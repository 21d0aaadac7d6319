/*
 * Stores synchronisations as ordered top-level records and links each one to its field mapping
 * definition. Entities are read from the DAO in position order. After loading, the mapping
 * reference on the entity is resolved to a full model through the field mapping manager. After
 * create or update, the caller's mapping object is copied onto the returned model. Callers can
 * also list only the active synchronisations, or ask whether any synchronisation uses a given
 * field mapping.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.synchronisations.SynchronisationDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.SynchronisationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldMappingDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class SynchronisationsPersistencyManager extends AbstractOrderableTopLevelPersistencyManager<Synchronisation, CurrentSchema.SynchronisationAO> {

	/**
	 * Gives full field mapping models by id when a synchronisation is loaded.
	 */
	private final FieldMappingDefinitionsPersistencyManager fieldMappingDefinitionsPersistencyManager;
	
	/**
	 * The same DAO passed to the base class, kept with its concrete type for the position-ordered
	 * and usage queries.
	 */
	private final SynchronisationDao synchronisationDao;

	@Autowired
	public SynchronisationsPersistencyManager(SynchronisationMapper mapper, SynchronisationDao dao, FieldMappingDefinitionsPersistencyManager fieldMappingDefinitionsPersistencyManager) {
		super(mapper, dao);
		this.synchronisationDao = dao;
		this.fieldMappingDefinitionsPersistencyManager = fieldMappingDefinitionsPersistencyManager;
	}

	@Override
	protected List<CurrentSchema.SynchronisationAO> getAllEntities() {
		// Entities come back sorted by position.
		return synchronisationDao.getAllOrderedByPosition();
	}

	/**
	 * Filters getAll by isActive and keeps the order getAll returns. The result is an empty list
	 * when no synchronisation is active.
	 */
	public List<Synchronisation> getAllActiveSynchronisations(){
		List<Synchronisation> synchronisations = Lists.newArrayList();
		
		for(Synchronisation synchronisation : getAll()){
			if (synchronisation.isActive())synchronisations.add(synchronisation);
		}
		
		return synchronisations;
	}
	
	@Override
	public synchronized void invalidateCache() {
		super.invalidateCache();
	}

	@Override
	protected Option<ErrorCollection> postCreate(Synchronisation initialModel, Synchronisation createdModel) {
		// The returned model gets the very object the caller supplied, not a reloaded copy. Create
		// and update both do this.
		createdModel.setFieldMappingDefinition(initialModel.getFieldMappingDefinition());
		return Option.none();
	}

	@Override
	protected Option<ErrorCollection> postUpdate(Synchronisation initialModel, Synchronisation updatedModel) {
		updatedModel.setFieldMappingDefinition(initialModel.getFieldMappingDefinition());
		return Option.none();
	}

	@Override
	protected void postLoad(Synchronisation synchronisation, CurrentSchema.SynchronisationAO entity) {
		CurrentSchema.FieldMappingDefinitionAO fieldMappingDefinition = entity.getFieldMappingDefinition();
		
		// A synchronisation with no linked mapping keeps its mapping unset. One whose id the
		// mapping manager does not find stays unset too.
		if(fieldMappingDefinition != null){
			Integer mappingId = fieldMappingDefinition.getDatabaseID();
			
			Option<FieldMappingDefinition> byId = fieldMappingDefinitionsPersistencyManager.getById(mappingId);
			
			if(byId.isDefined())synchronisation.setFieldMappingDefinition(byId.get());
		}
	}

	/**
	 * True when the DAO finds any synchronisation referencing this mapping id.
	 */
	public boolean hasSynchronisationUsingFieldMapping(Integer fieldMappingDefinitionId) {
		return synchronisationDao.hasModelUsingFieldMapping(fieldMappingDefinitionId);
	}
	
}
