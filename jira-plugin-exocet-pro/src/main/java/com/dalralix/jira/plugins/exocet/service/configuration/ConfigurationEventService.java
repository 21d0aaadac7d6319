package com.dalralix.jira.plugins.exocet.service.configuration;

import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationEventService {

    private final LogConsumerService logConsumerService;
    // List of other listeners to our internal events,
    // they will be notified when changes happen to the configuration
    private List<IConfigurationChangeListener> configurationChangeListeners;

    @Autowired
    public ConfigurationEventService(final LogConsumerService logConsumerService) {
        this.logConsumerService = logConsumerService;
        configurationChangeListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * To be called by plugins that want to be notified of configuration changes in Exocet
     * @param changeListener The listener that will be called
     */
    @SuppressWarnings("WeakerAccess")
    public void register(final IConfigurationChangeListener changeListener) {
        // Duplicates are not filtered, so a listener registered twice is called twice per event.
        configurationChangeListeners.add(changeListener);
    }

    /**
     * Called by the configuration services whenever something has been changed
     * @param event The event to transfer to other listeners
     */
    public void notifyListeners(final ConfigurationChangedEvent event) {

        // Listeners run synchronously on the caller's thread, in registration order.
        for(IConfigurationChangeListener listener : configurationChangeListeners) {
            // Throwable is caught so a failing listener neither stops later listeners nor fails
            // the configuration change that raised the event.
            try {
                listener.configurationChanged(event);
            } catch (final Throwable t) {
                logConsumerService.errorLogger().message("Unexpected error while calling configuration listener: %s", t.getMessage()).stack(t).log();
            }
        }
    }

}
