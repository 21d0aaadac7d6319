/*
 * Implements ConfigurationService on top of an ActiveObjects handle that is passed to the
 * constructor and must not be null. The handle sits in a final field, so an instance stays bound
 * to the same Active Objects store for its whole life.
 */
package com.dalralix.jira.plugins.exocet.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.base.Preconditions;

import org.apache.log4j.Logger;

public class ConfigurationServiceImpl implements ConfigurationService {

    private static final Logger LOGGER = Logger.getLogger(ConfigurationServiceImpl.class);

    private final ActiveObjects ao;

    public ConfigurationServiceImpl(ActiveObjects ao) {
	// Preconditions.checkNotNull throws NullPointerException on a null handle, so a missing
	// dependency fails at construction and not on first use.
	this.ao = Preconditions.checkNotNull(ao);
    }


    @Override
    public String retrieveOperationsConfiguration(){
	return null;
    }

    @Override
    public void storeOperationsConfiguration(String operationsConfiguration) {

    }

    @Override
    public String retrieveSynchronizationConfiguration() {
	return null;
    }

    @Override
    public void storeSynchronizationConfiguration(String synchronizationConfiguration) {

    }

    @Override
    public String retrieveFieldsMappingConfiguration() {
	return null;
    }

    @Override
    public void storeFieldsMappingConfiguration(String fieldsMappingConfiguration) {

    }
}
