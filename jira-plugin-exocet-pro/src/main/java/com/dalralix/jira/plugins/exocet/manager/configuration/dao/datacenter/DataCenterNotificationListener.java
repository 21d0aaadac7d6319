/*
 * Callback on nodes that receive a configuration-changed message, given its text.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datacenter;

public interface DataCenterNotificationListener
{
    public void notificationReceived(String message);
}
