package com.dalralix.jsd.api;

/**
 * Service providing access to information about the JIRA service desk plugin.
 */
public interface JSDPluginInformationService
{
    /**
     * Gets information about the JIRA service desk plugin.
     *
     * @return information about the plugin
     */
    public PluginInformation    getPluginInformation ();

    /**
     * Registers a listener for JIRA service desk plugin information changes.
     *
     * @param listener listener to invoke in case of change
     */
    public void                 register (JSDChangeListener     listener);

    /**
     * Unregisters a listener for JIRA service desk plugin information changes.
     *
     * @param listener listener to unregister
     */
    public void                 unregister (JSDChangeListener   listener);
}
