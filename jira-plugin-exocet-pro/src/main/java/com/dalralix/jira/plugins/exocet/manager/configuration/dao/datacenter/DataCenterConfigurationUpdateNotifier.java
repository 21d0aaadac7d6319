/*
 * Relays configuration changes across cluster nodes. When the configuration event service reports
 * a change, configurationChanged broadcasts a fixed message on the EXOCET channel through Jira's
 * cluster messaging. On the receiving nodes, the inner consumer checks the message text and passes
 * it to every registered DataCenterNotificationListener.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datacenter;

import com.atlassian.jira.cluster.ClusterMessageConsumer;
import com.atlassian.jira.cluster.ClusterMessagingService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationChangedEvent;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationEventService;
import com.dalralix.jira.plugins.exocet.service.configuration.IConfigurationChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataCenterConfigurationUpdateNotifier implements IConfigurationChangeListener
{
    private static final String EXOCET_CHANNEL = "EXOCET";
    public static final String CONFIGURATION_CHANGED_MESSAGE = "exocet_configuration_changed";

    private final ClusterMessagingService clusterMessagingService;
    private final MessageConsumer messageConsumer;
    private List<DataCenterNotificationListener> listeners;

    @Autowired
    public DataCenterConfigurationUpdateNotifier(@ComponentImport ClusterMessagingService clusterMessagingService,
                                                 ConfigurationEventService configurationEventService)
    {
        this.clusterMessagingService = clusterMessagingService;
        this.messageConsumer = new MessageConsumer();
        // Copy-on-write list, so register can add listeners while a messaging thread iterates in
        // notifyListeners.
        this.listeners = new CopyOnWriteArrayList<>();

        // Fields are set before subscribing, so a message that arrives at once finds the consumer
        // and list ready.
        clusterMessagingService.registerListener(EXOCET_CHANNEL, messageConsumer);
        configurationEventService.register(this);
    }

    public void register(DataCenterNotificationListener listener)
    {
        listeners.add(listener);
    }

    private void notifyListeners(String message)
    {
        for (DataCenterNotificationListener listener : listeners)
        {
            listener.notificationReceived(message);
        }
    }

    @Override
    public void configurationChanged(ConfigurationChangedEvent event)
    {
        // The event's content is not sent, so receivers learn only that something changed;
        // sendRemote goes to other nodes, so this node's listeners are not called here.
        clusterMessagingService.sendRemote(EXOCET_CHANNEL, CONFIGURATION_CHANGED_MESSAGE);
    }

    private class MessageConsumer implements ClusterMessageConsumer
    {
        @Override
        public void receive(String channel, String message, String senderId)
        {
            // Channel and sender are not checked; only an exact text match makes listeners run.
            if (CONFIGURATION_CHANGED_MESSAGE.equals(message))
            {
                notifyListeners(message);
            }
        }
    }
}
