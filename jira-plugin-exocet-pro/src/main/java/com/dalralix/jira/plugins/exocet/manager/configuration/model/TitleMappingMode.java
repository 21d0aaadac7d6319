/*
 * Two title mapping modes: FIELD or TEXT.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum TitleMappingMode
{
    FIELD,
    TEXT
}
