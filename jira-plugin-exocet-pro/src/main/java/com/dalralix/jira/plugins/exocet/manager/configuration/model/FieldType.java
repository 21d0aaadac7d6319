/*
 * Tells built-in Jira fields apart from custom fields.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum FieldType
{
    JIRA, CUSTOMFIELD;
}
