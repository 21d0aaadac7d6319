/*
 * Kinds of configuration item that a ConfigurationChangedEvent can describe.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

public enum ConfigurationEventItemType {
    OPERATION, SYNCHRONISATION, MAPPING, DATAPANEL, CONFLUENCE_DATAPANEL, OPERATION_CONFIGURATION
}
