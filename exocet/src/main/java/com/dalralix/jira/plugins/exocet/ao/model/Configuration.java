package com.dalralix.jira.plugins.exocet.ao.model;

import net.java.ao.Entity;
import net.java.ao.Preload;

/**
 * LINKIN ACTIVE OBJECTS POJO -> MAPPING AO FRAMEWORK FACADE CODING.
 */
@SuppressWarnings("all")
@Preload
public interface Configuration extends Entity {

    /**
     * Return the current Context Configuration contained in the registry
     *
     * @return Context configuration
     */
    String getContextConfiguration();

    /**
     * Store the context configuration Xml into the Active Object registry
     *
     * @param configuration Xml Configuration
     */
    void setContextConfiguration(final String configuration);

    /**
     * Return the current Synchronization Configuration contained in the registry
     *
     * @return Synchronization configuration
     */
    String getSynchronizationConfiguration();

    /**
     * Store the Synchronization configuration Xml into the Active Object registry
     *
     * @param configuration Xml Configuration
     */
    void setSynchronizationConfiguration(final String configuration);

    /**
     * Return the current Fields Mapping Configuration contained in the registry
     *
     * @return Fields Mapping configuration
     */
    String getFieldsMappingConfiguration();

    /**
     * Store the Fields Mapping configuration Xml into the Active Object registry
     *
     * @param configuration Xml Configuration
     */
    void setFieldsMappingConfiguration(final String configuration);
}
