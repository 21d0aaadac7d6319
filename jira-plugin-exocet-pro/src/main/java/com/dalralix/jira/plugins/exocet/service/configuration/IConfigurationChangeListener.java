package com.dalralix.jira.plugins.exocet.service.configuration;

/**
 * Listener to notify about configuration changes.
 *
 */
public interface IConfigurationChangeListener {

    /**
     * Called when the configuration is changed.
     *
     * @param event The event describing configuration change
     */
    void configurationChanged(ConfigurationChangedEvent event);
}
