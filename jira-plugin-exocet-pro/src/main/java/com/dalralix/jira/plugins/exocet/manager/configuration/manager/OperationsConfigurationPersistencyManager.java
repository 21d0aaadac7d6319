/*
 * Keeps the operations configuration as a single stored record. getSingle reads the first stored
 * entry. save replaces everything with the given configuration and then clears the cache.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.OperationConfigurationDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.OperationConfigurationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class OperationsConfigurationPersistencyManager extends AbstractTopLevelPersistencyManager<OperationsConfiguration, CurrentSchema.OperationsConfigurationAO> {

    @Autowired
    public OperationsConfigurationPersistencyManager(OperationConfigurationMapper mapper, OperationConfigurationDao dao) {
        super(mapper, dao);
    }

    public Option<OperationsConfiguration> getSingle() {
        List<OperationsConfiguration> all = getAll();
        // Null or empty storage gives none; when several rows exist, only the first is used.
        if (all != null && all.size() > 0) return Option.some(all.get(0));

        return Option.none();
    }

    public Either<ErrorCollection, OperationsConfiguration> save(OperationsConfiguration configuration) {
        // Deleting first means only the new configuration is stored after the create.
        deleteAll();
        Either<ErrorCollection, OperationsConfiguration> result = create(configuration);
        // Cleared after the write so the next getSingle reloads the new record instead of a cached
        // one.
        invalidateCache();
        return result;
    }

    @Override
    public synchronized void invalidateCache() {
        // Overridden only to add synchronized, so invalidation on one instance does not overlap.
        super.invalidateCache();
    }
}
