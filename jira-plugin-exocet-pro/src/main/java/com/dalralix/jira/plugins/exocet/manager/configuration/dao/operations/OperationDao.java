/*
 * Stores operations as top-level, orderable ActiveObjects rows. Operations are the parent of
 * activation configurations, Confluence and Jira targets, and label definitions. create overrides
 * the base version to fill two derived columns before insertion: a reference id when the model has
 * none, and a position. Reference ids are computed from the rows already stored.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.OrderableTopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.OperationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDao extends OrderableTopLevelEntityDao<Operation, CurrentSchema.OperationAO> {
    @Autowired
    public OperationDao(@ComponentImport ActiveObjects ao, OperationMapper mapper) {
        super(ao, mapper);
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.OperationAO> create(final Operation model) {
        // The mapper produces the column map, and the following steps add to it before the row is
        // created.
        Map<String, Object> params = mapper.toAO(model);

        // A reference id already on the model is kept as mapped. Only new operations without one
        // are given the next free id.
        if (model.getReferenceId() == null) {
            params.put("REFERENCE_ID", getNextReferenceId());
        }
        // Sets POS on every create, even if the mapper already put a POS value in the map.
        params.put("POS", getMaxPosition());

        return Either.right(ao.create(entityType, params));
    }

    /**
     * Returns 0 when there are no operations, and otherwise the highest stored reference id plus
     * one. For example, ids 0, 3 and 7 give 8; gaps are not reused.
     */
    private Integer getNextReferenceId() {
        List<CurrentSchema.OperationAO> operations = getAll();
        if (operations == null || operations.size() == 0) {
            return 0;
        }
        // Starting at -1 keeps the result at least 0, because any stored id of 0 or more replaces
        // it.
        int maxRefId = -1;
        for (CurrentSchema.OperationAO operation : operations) {
            maxRefId = Math.max(maxRefId, operation.getReferenceId());
        }
        return maxRefId + 1;
    }
}
