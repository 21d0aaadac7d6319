package com.atlassian.upm.api.license;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.upm.api.license.event.PluginLicenseEvent;

/**
 * Stand-in for the registry of listeners to a plug-in's licence events: a licence event reaches
 * the registered objects' event listener methods that accept it.
 */
public class PluginLicenseEventRegistry {
    private final EventPublisher listeners = new EventPublisher();

    public void register(Object listener) {
        listeners.register(listener);
    }

    public void unregister(Object listener) {
        listeners.unregister(listener);
    }

    public void publish(PluginLicenseEvent event) {
        listeners.publish(event);
    }
}
