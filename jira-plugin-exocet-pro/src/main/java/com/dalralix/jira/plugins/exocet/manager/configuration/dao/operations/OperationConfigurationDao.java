/*
 * Keeps a single operations configuration row in ActiveObjects. getSingleton reads it, and
 * createOrUpdate either updates that row or creates it when it is absent. Both paths go through
 * the top-level base class, so mapping and error reporting come from there.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.TopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.OperationConfigurationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationConfigurationDao extends TopLevelEntityDao<OperationsConfiguration, CurrentSchema.OperationsConfigurationAO> {
    @Autowired
    public OperationConfigurationDao(@ComponentImport ActiveObjects ao, OperationConfigurationMapper mapper) {
        super(ao, mapper);
    }

    /**
     * Loads every row of the entity type and hands them to the single-result helper. A null result
     * becomes an absent Option rather than a null.
     */
    public Option<CurrentSchema.OperationsConfigurationAO> getSingleton() {
        return Option.option(single(ao.find(entityType)));
    }

    /**
     * Chooses the write path from the stored state. If a row exists, the model is applied to that
     * row; if none exists, the model is passed to create. Errors from either path come back as the
     * left side of the Either.
     */
    public Either<ErrorCollection, CurrentSchema.OperationsConfigurationAO> createOrUpdate(final OperationsConfiguration model) {
        Option<CurrentSchema.OperationsConfigurationAO> singleton = getSingleton();
        if (singleton.isDefined()) {
            return updateEntity(model, singleton.get());
        } else {
            return create(model);
        }
    }
}
