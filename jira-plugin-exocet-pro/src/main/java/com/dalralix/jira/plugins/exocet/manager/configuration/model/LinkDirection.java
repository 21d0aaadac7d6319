/*
 * Enumerates the two directions a link can take: INWARD or OUTWARD.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum LinkDirection
{
    INWARD,
    OUTWARD
}
