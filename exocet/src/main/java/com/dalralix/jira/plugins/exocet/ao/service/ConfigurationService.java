/*
 * Declares paired retrieve and store calls for three configuration strings: operations,
 * synchronization and fields mapping. The Active Objects Transactional annotation asks the
 * framework to run each call in a transaction.
 */
package com.dalralix.jira.plugins.exocet.ao.service;

import com.atlassian.activeobjects.tx.Transactional;

@Transactional
public interface ConfigurationService {

    String retrieveOperationsConfiguration();

    void storeOperationsConfiguration(final String operationsConfiguration);

    String retrieveSynchronizationConfiguration();

    void storeSynchronizationConfiguration(final String synchronizationConfiguration);

    String retrieveFieldsMappingConfiguration();

    void storeFieldsMappingConfiguration(final String fieldsMappingConfiguration);

}
