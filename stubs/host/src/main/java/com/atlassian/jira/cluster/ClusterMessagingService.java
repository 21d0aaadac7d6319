package com.atlassian.jira.cluster;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's cluster messaging: this host is a single node, so a message sent on a
 * channel is delivered at once to the consumers registered on that channel here, with this
 * node's id as sender.
 */
public class ClusterMessagingService {
    private final String nodeId;
    private final Map<String, List<ClusterMessageConsumer>> consumers = new ConcurrentHashMap<>();

    public ClusterMessagingService() {
        this.nodeId = "node-" + Long.toHexString(System.identityHashCode(this));
    }

    public void registerListener(String channel, ClusterMessageConsumer consumer) {
        consumers.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(consumer);
    }

    public void sendRemote(String channel, String message) {
        for (ClusterMessageConsumer consumer : consumers.getOrDefault(channel, List.of())) {
            consumer.receive(channel, message, nodeId);
        }
    }
}
