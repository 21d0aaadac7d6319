/*
 * Stores synchronisation configurations as ordered rows. Active ones can be listed in stored
 * position order. New rows get a POS value before they are inserted. The dao can also report
 * whether any synchronisation uses a given field mapping.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.synchronisations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.OrderableTopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.SynchronisationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;

import java.util.Map;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationDao extends OrderableTopLevelEntityDao<Synchronisation, CurrentSchema.SynchronisationAO> {
    @Autowired
    public SynchronisationDao(@ComponentImport ActiveObjects ao, SynchronisationMapper mapper) {
        super(ao, mapper);
    }

    public CurrentSchema.SynchronisationAO[] getActiveSynchronisations() {
        // Only rows with ACTIVE set to true are returned, sorted by POS ascending so they follow
        // the stored order.
        return ao.find(entityType,
                Query.select().where("ACTIVE = ?", Boolean.TRUE).order("POS ASC"));
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.SynchronisationAO> create(Synchronisation model) {
        final Map<String, Object> params = mapper.toAO(model);
        // POS is set after mapping, so it replaces any POS the mapper may have put in the map. The
        // value comes from getMaxPosition.
        params.put("POS", getMaxPosition());

        // There is no error branch, so the result is always a right value holding the created row.
        return Either.right(ao.create(entityType, params));
    }

    public boolean hasModelUsingFieldMapping(Integer fieldMappingId) {
        // Counts rows whose MAPPINGID equals the given id; any count above zero means the mapping
        // is in use.
        return countByField("MAPPINGID", fieldMappingId) > 0;
    }
}
