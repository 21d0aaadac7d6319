package com.atlassian.jira.cluster;

/**
 * Stand-in for a receiver of cluster messages on a channel.
 */
public interface ClusterMessageConsumer {
    void receive(String channel, String message, String senderId);
}
