/*
 * Kinds of change an event reports, two of them being reorderings.
 */
package com.dalralix.jira.plugins.exocet.service.configuration;

public enum ConfigurationEventType {
    CREATE, UPDATE, DELETE, MOVE_AFTER, MOVE_TOP
}
