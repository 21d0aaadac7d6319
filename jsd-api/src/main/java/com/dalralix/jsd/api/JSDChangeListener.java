package com.dalralix.jsd.api;

/**
 * A listener for changes in the JIRA service desk plugin.
 */
public interface JSDChangeListener
{
    /**
     * Invoked when the information about the JIRA service desk plugin changes.
     *
     * @param oldState old state
     * @param newState new state
     */
    public void pluginInformationChanged (PluginInformation                     oldState,
                                          PluginInformation                     newState);
}
